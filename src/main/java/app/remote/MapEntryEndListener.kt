/*
 * At the end of each element's text, stores that text in the map under the key that
 * currentAttribute holds at that moment, so the key must be set earlier, as ServiceCallTask does
 * with a start listener.
 */
package app.remote

import android.sax.EndTextElementListener
import app.access.ErrorCallback

class MapEntryEndListener(private val currentAttribute: ErrorCallback<Any?>, private val result: MutableMap<Any?, String?>) : EndTextElementListener {
    override fun end(s: String) {
        result[currentAttribute.value] = s
    }
}
