package app.tasks2

import android.view.View
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner
import feed.FeedView
import feeditem.FeedItem
import app.textview.TextViewDialog

class PopupRunnable(
    val idx: Int,
    val callback: Any,
    val arg1: Any
) : Runnable {

    override fun run() {
        when (idx) {
            1 -> {
                val spinner = callback as EditTextSpinner
                val anchor = arg1 as View
                spinner.popupWindow?.let {
                    try {
                        // Only a popup that is already showing is dismissed and shown again; a
                        // hidden popup stays hidden.
                        if (it.isShowing) {
                            it.dismiss()
                            it.show()
                            anchor.requestFocus()
                        }
                    } catch (e: Throwable) {
                        // Any failure while reshowing is reported here and does not propagate out
                        // of run.
                        logging.Logger.e(e)
                    }
                }
            }
            2 -> {
                (callback as FeedView).bind(arg1 as FeedItem)
            }
            else -> {
                val bridge = callback as TextViewDialog.JsBridge
                val envelope = arg1 as Map<*, *>
                val book = bridge.dialog.articleActions
                // count must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException for null or non-numeric text.
                val articleId = envelope["artid"] as String?
                book.updateCount(Integer.parseInt(envelope["count"] as String?), articleId)
            }
        }
    }
}
