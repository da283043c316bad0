/*
 * Ties a newspaper download session to an activity's lifecycle. On create it builds a
 * DownloadSessionManager subclass and stores it on the NewspaperOpener. It also registers a
 * library-item holder whose change callback runs the same handler. On destroy it disposes the
 * session and clears it. Both nested classes only forward callbacks to the lambdas the opener
 * supplies.
 */
package app.priralio

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.library2.LibraryItemHolder
import app.book.ItemWrapper
import app.book.DownloadSessionManager
import app.actions2.IdleTimeoutActivity

class NewspaperLifecycleObserver(
    val helper: NewspaperOpener,
    val lifecycle: FragmentActivity,
    val handleDownloadStateChange: () -> Unit,
    val startNewspaper: (Intent) -> Unit
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        val downloadCallback = LifecycleDownloadCallback(
            lifecycle,
            onDownloadStateChange = handleDownloadStateChange,
            startNewspaper = startNewspaper
        )
        // Until this runs, and after onDestroy, openNewspaper returns without doing anything
        // because observer is null.
        helper.observer = downloadCallback

        val stateCallback = DownloadStateCallback(handleDownloadStateChange)
        // Keyed by the holder's own hashCode, this entry makes library item changes call
        // handleDownloadStateChange too.
        downloadCallback.connectionCallbacks.holders.put(
            stateCallback.hashCode(),
            downloadCallback.connectionCallbacks.ViewHolder(stateCallback)
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        helper.observer?.dispose()
        helper.observer = null
    }

    class LifecycleDownloadCallback(
        owner: LifecycleOwner,
        private val onDownloadStateChange: () -> Unit,
        private val startNewspaper: (Intent) -> Unit
    ) : DownloadSessionManager(owner as IdleTimeoutActivity) {
        override fun onDataChanged() {
            onDownloadStateChange()
        }
    }

    class DownloadStateCallback(
        private val onChanged: () -> Unit
    ) : LibraryItemHolder {
        override fun notifyChanged() {
            onChanged()
        }

        override fun getMyLibraryGroupItem(): ItemWrapper? = null
    }

}
