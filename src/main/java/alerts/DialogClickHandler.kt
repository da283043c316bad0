package alerts

import android.content.DialogInterface
import app.access.OrderHelper

/** OK on the order error dialog (kind 3): closes it and reports the order as not completed. */
class DialogClickHandler(private val kind: Int, private val controller: OrderHelper) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        controller.notifyDismiss(false)
    }
}
