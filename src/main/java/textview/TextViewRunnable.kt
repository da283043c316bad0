package textview

import app.textview.TextViewDialog

/**
 * The page in the text view dialog asked to go back to the reader's text view (kind 7): the
 * dialog closes and the reader underneath shows again.
 */
class TextViewRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            7 -> (target as TextViewDialog.JsBridge).dialog.dismiss()
        }
    }
}
