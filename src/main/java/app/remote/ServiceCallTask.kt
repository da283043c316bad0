/*
 * A Callable that runs one of two service actions chosen by an integer code. Code 0 sends
 * "get-config" and collects its string elements into an ordered map, using two SAX listeners that
 * share a key holder. Every other code returns whether the service's catalog has newspapers.
 */
package app.remote

import app.access.ErrorCallback
import app.reader2.XmlElementListener
import catalog.CatalogManager
import com.evsanor.pressreader.android.core.Service
import java.util.LinkedHashMap
import java.util.concurrent.Callable

class ServiceCallTask : Callable<Any?> {
    private val kind: Int
    private val service: Service

    constructor(actionCode: Int, service: Service) : super() {
        kind = actionCode
        this.service = service
    }

    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val request = HttpRequestHelper("get-config", false)
                // The same key holder goes to both listeners, and MapEntryEndListener reads it at
                // each element's end to choose the map key.
                val key = ErrorCallback<Any?>()
                // LinkedHashMap keeps entries in response order; a repeated key replaces the value
                // but keeps its first position.
                val map: MutableMap<Any?, String?> = LinkedHashMap()
                request.responseElement.getChild("string").setEndTextElementListener(MapEntryEndListener(key, map))
                request.responseElement.getChild("string").setStartElementListener(XmlElementListener(1, key))
                request.sendRequestDefault(service, null)
                map
            }
            else -> {
                // Every code other than 0 falls into this branch.
                CatalogManager.obtainCatalog(service, false).hasNewspapers()
            }
        }
    }
}
