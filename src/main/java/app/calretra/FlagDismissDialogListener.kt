package app.calretra

import android.app.Activity.RESULT_CANCELED
import android.content.DialogInterface
import app.access.ErrorCallback
import com.evsanor.pressreader.android.ui.OrderFragment

/**
 * On the first click, dismisses the dialog and finishes the fragment with a cancelled result.
 */
class FlagDismissDialogListener(private val flag: ErrorCallback<Boolean>,
                                private val fragment: OrderFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Once either listener sharing this flag has acted, later clicks cannot finish the
        // fragment a second time.
        if (!flag.value) {
            flag.value = true
            dialog.dismiss()
            fragment.finishWithResult(RESULT_CANCELED, null)
        }
    }
}
