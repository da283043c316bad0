/*
 * Holds per-dialog state for an activity (host, cancelable flag, disposable) and reaches the
 * dialog through the host cast to OwnerListener; dismiss and detach do nothing while host is null.
 */
package app.ui2

import android.app.Activity
import app.tasks2.ViewActionRunnable
import io.reactivex.disposables.Disposable
import threading.MainThread

class DialogController(
    val activity: Activity,
) {
    var host: Host? = null
    var cancelable: Boolean = true
    var disposable: Disposable? = null

    interface Host

    /** Dismisses the dialog of the host (an OwnerListener, or the cast throws). */
    fun dismiss() {
        (host as OwnerListener?)?.owner?.dismiss()
    }

    fun detach() {
        (host as OwnerListener?)?.owner?.let { owner ->
            owner.webView?.let { webView ->
                webView.webViewClient = null
                // Clearing the client first keeps its callbacks from running for this blank load.
                webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null)
            }
            owner.controller = null
            MainThread.ensureHandler()
            MainThread.handler.post(ViewActionRunnable(2, owner))
        }
    }
}
