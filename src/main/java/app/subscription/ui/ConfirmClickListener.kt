/*
 * Handles a click in a dialog by opening a further alert dialog whose listener asks the fragment's
 * view model to update the given subscription.
 */
package app.subscription.ui

import android.content.DialogInterface
import app.access.AlertDialogBuilder
import ixnotor.IxnoTorSubscription
import app.access.BaseDialog

class ConfirmClickListener(
    private val fragment: IxnotorFragment,
    private val item: IxnoTorSubscription
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        AlertDialogBuilder(fragment.activity)
            .apply { listener = BaseDialog.Listener { fragment.viewModel.updateSubscription(item) } }
            .show()
    }
}
