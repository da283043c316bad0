/*
 * Handles a dialog button by variant, casting arg to the type that variant needs: 0 opens the
 * profile screen and then ends the host as cancelled, 1 cancels the pending authorization, and any
 * other value runs arg as a lambda.
 */
package app.dialogs3

import android.content.DialogInterface
import app.auth.DeviceAuthorizer
import app.di4.AppContainer

class ActionClickListener(val variant: Int, val arg: Any) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, pressedButton: Int) {
        when (variant) {
            0 -> {
                val fragment = arg as DialogHostFragment
                AppContainer.instance.profileProvider
                    .open(fragment.routerFragment, "")
                dialog.cancel()
                fragment.finishCancelled()
            }
            1 -> {
                val onEntitlementAuthResult = arg as DeviceAuthorizer
                dialog.cancel()
                onEntitlementAuthResult.cancelPending()
            }
            else -> {
                // Unlike the other branches, this one leaves the dialog open.
                val action = arg as () -> Unit
                action()
            }
        }
    }
}
