package app.access

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * The confirm/cancel dialog of a [BaseDialog]: OK runs [callback] and then [listener]; Cancel, or
 * dismissing the dialog with back, runs [cancelCallback].
 */
class AlertDialogBuilder(context: Context?) : BaseDialog(context) {
    @JvmField var cancelCallback: Callback? = null

    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
        .setNegativeButton(android.R.string.cancel) { _, _ -> cancelCallback?.onComplete() }
        .setOnCancelListener { cancelCallback?.onComplete() }
        .show()

    /** What OK does: [callback], then [listener]. */
    fun onConfirm() {
        callback?.onComplete()
        listener?.onAction()
    }
}
