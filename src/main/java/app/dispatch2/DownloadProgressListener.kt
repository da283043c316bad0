package app.dispatch2

import android.os.Message
import android.os.RemoteException
import android.util.Log
import com.evsanor.pressreader.android.core.downloading.DownloadService
import app.di4.AppContainer
import app.rx.SubjectHolder as EventHub
import app.reader.toolbar.DownloadEvent
import app.library.MyLibraryItem
import app.library.MyLibraryCatalog
import logging.ErrorLogger
import app.download.DownloadNotifier
import picker.ItemPicker
import app.ui2.MenuPopup
import radio.RadioFragment

class DownloadProgressListener(
    val owner: Any?,
    val payload: Any?,
) : MyLibraryItem.ProgressListener, ItemPicker.Listener {
    override fun onProgress(progress: Int) {
        val service = owner as DownloadService
        val item = payload as MyLibraryItem
        Log.v("DownloadService", "progress : $progress")
        service.progressTracker.updateProgress(service.baseContext)
        // A per-item notification is posted only when the state has the 4 bit set.
        if ((item.stateFlags.get() and 4) != 0) {
            DownloadNotifier.showIssueReady(service.baseContext, item)
        }
        // This runs on every progress call once the item is downloaded, so the event and catalog
        // update can repeat for the same item. The item is the catalog's own (StartDownloadTask
        // takes it from the catalog), so its stored row is updated in place.
        if (item.isDownloaded()) {
            EventHub.instance.publish(DownloadEvent(item))
            MyLibraryCatalog.updateLicenses(item)
        }
        // Sends the progress to every bound client; clients that can no longer be reached are dropped.
        synchronized(service.clients) {
            var index = 0
            while (index < service.clients.size) {
                val messenger = service.clients[index]
                try {
                    // toInt keeps only the low 32 bits of the id.
                    messenger.send(Message.obtain(null, 5, item.rowId.toInt(), progress))
                    // Advance only on success: removeAt shifts the next client into this slot, so
                    // incrementing after a removal would skip one.
                    index++
                } catch (e: RemoteException) {
                    ErrorLogger.log(e)
                    service.clients.removeAt(index)
                }
            }
        }
    }

    override fun onItemSelected(position: Int) {
        val popup = owner as MenuPopup?
        val fragment = payload as RadioFragment
        // The popup is optional; it is dismissed before the selection is handled.
        popup?.dismiss()
        fragment.handleRadioAction(radio.Action.Select(position))
    }
}
