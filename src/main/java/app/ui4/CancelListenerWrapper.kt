/*
 * Cancelling first dismisses the fragment's progress indicator, then passes the event to the
 * wrapped listener when one is present.
 */
package app.ui4

import android.content.DialogInterface

class CancelListenerWrapper(
    private val dialog: BaseDialogFragment,
    private val cancelListener: DialogInterface.OnCancelListener?
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface?) {
        dialog.dismissProgress()
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface)
        }
    }
}
