/*
 * idx 1 runs sqlText through a TextViewDialog; any other idx evaluates it in a Relay's WebView,
 * ignoring the result.
 */
package app.tasks2

import app.textview.TextViewDialog
import app.cynerio.Relay

class QueryRunnable(
    val sqlText: String,
    val idx: Int,
    val receiver: Any,
) : Runnable {
    override fun run() {
        when (idx) {
            1 -> (receiver as TextViewDialog).runScript(sqlText)
            else -> (receiver as Relay).webView.evaluateJavascript(sqlText, null)
        }
    }
}
