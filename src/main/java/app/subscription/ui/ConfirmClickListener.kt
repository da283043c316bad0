package app.subscription.ui

import android.content.DialogInterface
import app.access.AlertDialogBuilder
import ixnotor.IxnoTorSubscription
import com.google.firebase.messaging.a0_2

class ConfirmClickListener(
    private val fragment: IxnotorFragment,
    private val item: IxnoTorSubscription
) : DialogInterface.OnClickListener {

    /**
     * Opens a second confirmation dialog on the fragment's activity; dialog and which are not
     * used.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {

        AlertDialogBuilder(fragment.activity)
            .apply { listener = a0_2(1, fragment, item) }
            .show()
    }
}
