package app.remote

import app.homefeed.ArticleSource
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonArray
import java.util.concurrent.Callable

/**
 * A callable for a background request; kind selects what target and extra are.
 * 0: target is an HttpRequestHelper, sent for the service in extra; gives the sent request.
 * 1: target is an ArticleSource and extra the feed items that need no fetch; the source is
 * notified of them as after a fetch, and they are given back unchanged.
 */
class SwitchCallable(private val kind: Int, private val target: Any, private val extra: Any?) : Callable<Any> {
    override fun call(): Any {
        return when (kind) {
            0 -> {
                val request = target as HttpRequestHelper
                request.sendRequestDefault(extra as? Service, null)
                request
            }
            else -> {
                val items = extra as JsonArray
                (target as ArticleSource).notifyUpdate(items, 1, 0)
                items
            }
        }
    }
}
