package requests

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest

/**
 * Catalog API calls.
 */
object CatalogRequests {
    /**
     * Loads the catalog entries of the given item ids (comma separated in "ids").
     */
    @JvmStatic
    fun load(service: Service, ids: Set<String>) =
        ApiRequest(service, "catalog/items").apply { addParam("ids", ids.joinToString(",")) }.execute()
}
