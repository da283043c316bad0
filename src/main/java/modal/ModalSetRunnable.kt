package modal

import app.textview.TextViewDialog

/**
 * The page in the text view dialog asked to become modal (kind 5): back and outside touches no
 * longer close the dialog.
 */
class ModalSetRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            5 -> {
                val dialog = (target as TextViewDialog.JsBridge).dialog
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
            }
        }
    }
}
