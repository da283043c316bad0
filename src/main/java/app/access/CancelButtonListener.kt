package app.access

import android.content.DialogInterface
import app.auth.DeviceAuthorizer

/**
 * Cancel button of the device authorization error dialog: gives up authorizing. The flag is shared
 * with the dialog's other buttons, so only the first choice acts.
 */
class CancelButtonListener(
    private val kind: Int,
    private val authorizer: DeviceAuthorizer,
    private val handled: ValueHolder<Boolean>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (handled.value) return
        handled.value = true
        dialog.dismiss()
        authorizer.notifyFailure()
    }
}
