package readerstate

import com.evsanor.pressreader.android.documents.DocumentReaderActivity
import common.ConnectivityMonitor

/** When the connection comes back, the document reader loads its pages again. */
class ConnectivityListener(private val activity: DocumentReaderActivity) : ConnectivityMonitor.Listener {
    override fun onConnectivityChanged(connected: Boolean) {
        if (connected && !activity.isFinishing) {
            activity.loadPages(false)
        }
    }
}
