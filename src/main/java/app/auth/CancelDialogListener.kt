/*
 * Cancel listener whose kind picks the reaction: kind 0 cancels a DeviceAuthorizer once, guarded
 * by a shared flag; any other kind hides a fragment's progress dialog and forwards the event to an
 * optional listener.
 */
package app.auth

import android.content.DialogInterface
import app.access.ValueHolder
import app.ui4.BaseFragment

class CancelDialogListener constructor(
        val kind : Int,
        val target: Any,
        val extra: Any?): DialogInterface.OnCancelListener{
    override fun onCancel(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                val target = target as DeviceAuthorizer
                @Suppress("UNCHECKED_CAST")
                val handled = extra as ValueHolder<Boolean>
                // The flag may be shared with the dialog's buttons; setting it first keeps any
                // later handler from cancelling again.
                if (!handled.value) {
                    handled.value = true
                    dialog.dismiss()
                    target.cancelPending()
                }
            }
            else -> {
                val target = target as BaseFragment
                val cancelListener = extra as DialogInterface.OnCancelListener?
                target.dismissProgressDialog()
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog)
                }
            }
        }
    }
}
