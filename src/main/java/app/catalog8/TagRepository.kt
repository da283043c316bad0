/*
 * Reads and writes the user's interest tags through personalization endpoints. The read methods
 * each build a request, then map the JSON reply through parseTags into an ArrayList<Interest>.
 * parseTags appends into a list supplied by the caller. A reply of the wrong overall shape gives
 * an empty list. setUserTags sends the selected ids with PUT and reports only completion or error.
 */
package app.catalog8

import app.model3.Interest
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ServiceRequest
import json.JsonHelper
import io.reactivex.internal.operators.completable.CompletableFromSingle as SingleWrapper

class TagRepository(private val api: CacheSize) {

    // Entries without a positive id or a display name are skipped
    private fun parseTags(array: JsonArray, list: ArrayList<Interest>) {
        // Non-object elements are ignored, and valid entries are appended in array order.
        for (item in array) {
            if (item.isJsonObject) {
                val jObject = item.asJsonObject
                // The defaults of -1 and null make a missing id or name fail the check below.
                // Description and imageId may stay null.
                val id = JsonHelper.getInt(jObject, "id", -1)
                val name = JsonHelper.getString(jObject, "displayName", null)
                val instance = if (id > 0 && name != null) {
                    val description = JsonHelper.getString(jObject, "description", null)
                    val imageId = JsonHelper.getString(jObject, "imageId", null)
                    Interest(name, id, description, imageId)
                } else null
                instance?.also(list::add)
            }
        }
    }

    /**
     * Sends query, offset and api.limit as parameters and reads the "items" array of the reply.
     */
    fun searchTags(offset: Int, service: Service, query: String): Single<*> {
        val request = ServiceRequest(service, "personalization/v1/tags/search").apply {
            addParam("query", query)
            addParam("offset", offset.toString())
            addParam("limit", api.limit.toString())
        }
        return SingleMap(request.get()) { jElement ->
            val interests = ArrayList<Interest>()
            if (jElement.isJsonObject) {
                val jObject = jElement.asJsonObject
                // If "items" exists but is not an array, asJsonArray throws and the Single fails
                // instead of emitting an empty list.
                if (jObject.has("items")) jObject.get("items").asJsonArray?.also {
                    parseTags(it, interests)
                }
            }
            interests
        }
    }

    /**
     * The POST body carries the limit plus the ids of the selected and the displayed interests.
     * Tags come from "recommendedTags", which has the same array caveat as "items" in searchTags.
     */
    fun getRecommendedTags(
        service: Service,
        displayedInterests: ArrayList<Interest>,
        selectedInterests: List<Interest>
    ): Single<*> {
        val interestIds = selectedInterests.map { it.interestId }
        val displayedInterestIds = displayedInterests.map { it.interestId }
        val request = ServiceRequest(service, "personalization/v1/tags/recommend").apply {
            body = JsonObject().apply {
                addProperty("limit", api.limit)
                add("selectedTags", JsonHelper.toJsonArray(interestIds))
                add("displayedTags", JsonHelper.toJsonArray(displayedInterestIds))
            }.toString()
        }
        return SingleMap(request.post()) { jElement ->
            val list = ArrayList<Interest>()
            if (jElement.isJsonObject) {
                val jObject = jElement.asJsonObject
                if (jObject.has("recommendedTags")) jObject.get("recommendedTags").asJsonArray?.also {
                    parseTags(it, list)
                }
            }
            list
        }
    }

    fun getUserTags(service: Service, filter: String?): Single<*> {
        val request = ServiceRequest(service, "personalization/v1/user/tags").apply {
            // The filter is passed on as given, including null.
            addParam("filter", filter)
        }
        return SingleMap(request.get()) { jElement ->
            val list = ArrayList<Interest>()
            // This endpoint replies with a bare array, not an object wrapping one. Any other shape
            // gives an empty list.
            if (jElement.isJsonArray) {
                jElement.asJsonArray?.also {
                    parseTags(it, list)
                }
            }
            list
        }
    }

    companion object {
        /**
         * The body is {"tags": [ids]}. No limit is involved, so this lives in the companion
         * without needing api.
         */
        fun setUserTags(service: Service, interests: List<Interest>): SingleWrapper<*> {
            val interestIds = interests.map { it.interestId }
            val data = JsonObject().apply {
                add("tags", JsonHelper.toJsonArray(interestIds))
            }
            val request = ServiceRequest(service, "personalization/v1/user/tags").apply {
                body = data.toString()
            }
            // CompletableFromSingle discards the reply value, completes when the PUT succeeds and
            // forwards its error otherwise.
            return SingleWrapper(request.put())
        }
    }
}
