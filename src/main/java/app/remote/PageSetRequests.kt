package app.remote

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleMap

/**
 * Server requests for page sets: a chosen set of pages of one issue that can be shared or
 * collected as a whole.
 */
object PageSetRequests {

    /** The share link of a page set; the answer carries it as {"url": ...}. */
    @JvmStatic
    fun getDirectLink(service: Service, pageSetId: String?): Single<JsonElement> =
        ApiRequest(service, "v1/pagesets/$pageSetId/directlink/").get()

    /** Creates a page set of [pages] of the issue and emits the new page set's id. */
    @JvmStatic
    fun createPageSet(service: Service, issueId: String?, pages: Set<Int>?): SingleMap<JsonElement, String> {
        val body = JsonObject()
        body.addProperty("issueId", issueId)
        val pageArray = JsonArray()
        pages.orEmpty().sorted().forEach { pageArray.add(it) }
        body.add("pages", pageArray)
        val request = ApiRequest(service, "v1/pagesets/")
        request.body = body.toString()
        return SingleMap(request.post(), Function { it.asJsonObject.get("id").asString })
    }

    /** The page set with its issue and pages. */
    @JvmStatic
    fun getPageSet(service: Service, pageSetId: String?): Single<JsonElement> =
        ApiRequest(service, "v1/pagesets/$pageSetId/").get()

    /** Replaces the collections the page set is bookmarked in. */
    @JvmStatic
    fun submitCollections(collections: JsonObject, service: Service, pageSetId: String?): Single<JsonElement> {
        val request = ApiRequest(service, "v1/pagesets/$pageSetId/collections/")
        request.body = collections.toString()
        return request.put()
    }
}
