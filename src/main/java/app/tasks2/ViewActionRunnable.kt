/*
 * idx 1 updates a NewspaperView's web viewer position; any other idx dismisses a WebViewDialog.
 */
package app.tasks2

import com.evsanor.pressreader.android.NewspaperView
import app.ui2.WebViewDialog

class ViewActionRunnable(
    val idx: Int,
    val view: Any,
) : Runnable {
    override fun run() {
        when (idx) {
            1 -> (view as NewspaperView).updateWebViewerPosition()
            else -> (view as WebViewDialog).dismiss()
        }
    }
}
