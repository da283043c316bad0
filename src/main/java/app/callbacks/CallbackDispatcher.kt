package app.callbacks

import accounts.DialogClickListener
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.hc.R
import app.reader.trial.DisposeOnDismiss as ErrorDialogListener
import app.reader.trial.TrialPresenter as ConnectionErrorHandler
import app.auth.MultiActionConsumer
import app.di4.AppContainer
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import functional.ValueConsumer
import logging.Logger

/**
 * The error callback of the trial check: shows the network error dialog over the presenter's
 * activity. Cancel goes to the presenter's DialogClickListener, and any dismissal clears its
 * subscriptions. Kinds 3 and 4 are the comment thread view's: an account change reloads the
 * thread for the current service, and a failed vote request is logged and shown as a load error.
 * The other callbacks that stood here (transport internals and callbacks of views
 * nothing builds) are in OtherCallbacks.kt.
 */
class CallbackDispatcher(
    val kind: Int,
    val payload: Any?,
) : ValueConsumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            3 -> {
                val view = payload as BaseCommentsThreadView
                val service = AppContainer.instance().serviceManager().currentService()
                // The view and its thread get the same service before reload, so the reload
                // does not mix the old and new service.
                view.setService(service)
                view.loadComments(service, view.article, view.articleKey)
                return
            }
            4 -> {
                val view: BaseCommentsThreadView = payload as CommentsThreadView
                val error = value as Throwable
                Logger.error(error)
                MultiActionConsumer(2, view).accept(error)
                return
            }
        }
        val handler = payload as ConnectionErrorHandler
        val activity = handler.activity
        val themedContext = ContextThemeWrapper(activity, R.style.Theme_Pressreader)
        val builder = AlertDialog.Builder(themedContext)
        builder.setTitle(R.string.error_dialog_title)
        builder.setMessage(R.string.error_network_error)
        builder.setNegativeButton(R.string.btn_cancel, DialogClickListener(1, handler))
        val listener = ErrorDialogListener(handler)
        builder.setOnDismissListener(listener)
        builder.show()
    }
}
