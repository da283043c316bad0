/*
 * Routes dialog button clicks by an integer kind, and each branch casts the untyped payload to the
 * type it expects.
 */
package accounts

import android.content.DialogInterface
import androidx.core.os.bundleOf
import app.publications2.PublicationsFragment

// Shared click listener; kind selects which dialog's handler runs.
class ConfirmDialogListener(val kind : Int, val payload : Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

        when (kind) {
            0 -> {
                (payload as AccountsFragment).let {
                    it.dispatchAction(AccountAction.DeleteAccountCancel)
                    // The cancel action is dispatched whether or not the activity is gone; only
                    // dismissal is skipped.
                    if(!it.activityGone)
                        dialog?.dismiss()
                }
            }
            1 -> {
                // The callback runs before the dialog is dismissed.
                val onYesClicked = (payload as () -> Unit)
                onYesClicked()
                dialog?.dismiss()
            }
            else -> {
                (payload as PublicationsFragment).let {
                    // Any kind other than 0 or 1 lands here and navigates with is_long set to
                    // true.
                    dialog?.dismiss()

                    it.accountManager.navigateTo(
                        it.routerFragment,
                        bundleOf("is_long" to true)
                    )
                }
            }
        }
    }
}
