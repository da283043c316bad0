package app.access

import android.content.DialogInterface
import app.auth.DeviceAuthorizer
import app.nav.AppNavigator

/**
 * Sign-in button of the device authorization error dialog: drops the pending authorization and
 * opens the sign-in screen. The flag is shared with the dialog's other buttons.
 */
class SignInClickListener(
    private val authorizer: DeviceAuthorizer,
    private val handled: ValueHolder<Boolean>,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (handled.value) return
        handled.value = true
        dialog.dismiss()
        authorizer.cancelPending()
        AppNavigator.showAuthorization(authorizer.appNavigator, authorizer.context)
    }
}
