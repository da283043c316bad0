package app.callbacks

import accounts.DialogClickListener
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.hc.R
import app.reader.trial.DisposeOnDismiss as ErrorDialogListener
import app.reader.trial.TrialPresenter as ConnectionErrorHandler
import functional.ValueConsumer

/**
 * The error callback of the trial check: shows the network error dialog over the presenter's
 * activity. Cancel goes to the presenter's DialogClickListener, and any dismissal clears its
 * subscriptions. The other callbacks that stood here (transport internals and callbacks of views
 * nothing builds) are in OtherCallbacks.kt.
 */
class CallbackDispatcher(
    val kind: Int,
    val payload: Any?,
) : ValueConsumer<Any?> {

    override fun accept(value: Any?) {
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
