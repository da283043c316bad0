package ui

import android.content.DialogInterface
import app.access.OrderHelper

/** OK on the notice shown after a successful order (kind 3): closes it and reports the issue as opened. */
class DialogClickListener(private val kind: Int, private val controller: OrderHelper) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        controller.notifyDismiss(true)
    }
}
