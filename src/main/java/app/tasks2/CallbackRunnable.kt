/*
 * Runs one of several deferred actions picked by idx, with callback, arg1 and arg2 cast to the
 * types that branch expects, so a caller must pair idx with matching argument types or run()
 * throws ClassCastException.
 */
package app.tasks2

import android.widget.ListView
import com.braze.events.FeedUpdatedEvent
import com.braze.ui.BrazeXamarinFormsFeedFragment
import io.jalbetix.androidsdk.webview.WebView
import app.tasks2.v_2
import app.tasks2.w_2

class CallbackRunnable(
    val callback: Any?,
    val arg1: Any,
    val arg2: Any,
    val idx: Int
) : Runnable {
    override fun run() {
        when (idx) {
            0 -> {
                callback as v_2
                val q = arg1 as r5.e_2
                arg2 as w_2
                q.b()
                throw NullPointerException()
            }
            1 -> {
                val fragment = callback as BrazeXamarinFormsFeedFragment
                val event = arg1 as FeedUpdatedEvent
                BrazeXamarinFormsFeedFragment.e(arg2 as ListView, event, fragment)
            }
            else -> {
                val webView = callback as WebView
                val javascript = arg1 as String
                val resultCallback = arg2 as my.a_2
                // Any idx other than 0 or 1 lands here, so the JavaScript string and the wrapped
                // result callback go to this WebView.
                webView.evaluateJavascript(javascript, xw.d_2(resultCallback))
            }
        }
    }
}
