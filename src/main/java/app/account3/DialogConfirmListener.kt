/*
 * Handles the confirm button of a dialog by dismissing the dialog and then asking the fragment to
 * cancel the user bundle at the stored position.
 */
package app.account3

import android.content.DialogInterface
import app.account3.AccountAction.CancelUserBundleAction

internal class DialogConfirmListener(
    private val presenter: AccountDetailsFragment,
    private val position: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, id: Int) {
        di.dismiss()
        presenter.sendAction(CancelUserBundleAction(position))
    }

}
