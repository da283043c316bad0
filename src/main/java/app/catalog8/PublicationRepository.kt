/*
 * Fetches publication lists from the service. Each public method builds a ServiceRequest that
 * carries api.limit, and SingleMap turns the JSON reply into a List<Publication2>. parseArrayField
 * picks the named array out of the reply, and mapArray runs parsePublication on each object,
 * dropping non-objects and null results. parsePublication relies on parseIssue for the date. Every
 * parse failure is logged and becomes null, so one bad entry shrinks the list instead of failing
 * the Single.
 */
package app.catalog8

import app.model3.Interest
import app.model3.Issue
import app.model3.Publication2
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ServiceRequest
import json.JsonHelper
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PublicationRepository(private val api: CacheSize) {

    /**
     * Each value picks the orderBy string sent by searchPublications.
     */
    enum class SortOrder {
        Relevance, Alphabet, PublishingDate
    }

    private fun parsePublication(obj: JsonObject): Publication2? {
        try {
            // A missing required key returns null before any conversion is tried.
            val id = obj.get("id") ?: return null
            val name = obj.get("name") ?: return null
            val cid = obj.get("cid") ?: return null
            val slug = obj.get("slug") ?: return null
            val latestIssue = obj.get("latestIssue") ?: return null
            val isSponsored = obj.get("isFree")
            // A latestIssue that is not an object, or that parseIssue rejects, yields null. Only
            // the issue's date is kept on the publication.
            if (latestIssue.isJsonObject) latestIssue.asJsonObject?.also { jIssue ->
                return parseIssue(jIssue)?.let { issue ->
                    Publication2(
                        id.asInt,
                        name.asString,
                        cid.asString,
                        slug.asString,
                        issue.date,
                        isSponsored.asBoolean
                    )
                }
            }
        } catch (e: Exception) {
            // Wrong value types, for example a string where asInt expects a number, end up here
            // and fall through to null.
            Logger.logError(e)
        }
        return null
    }

    /**
     * Returns an empty list unless element is an object whose field is an array. For example,
     * {"items": 5} gives an empty list, while {"items": [...]} goes through mapArray.
     */
    private fun parseArrayField(element: JsonElement?, field: String, mapper: (JsonObject) -> Publication2?): List<Publication2> {
        if (element != null && element.isJsonObject) {
            element.asJsonObject?.also { jObject ->
                if (jObject.has(field)) {
                    val jField = jObject.get(field)
                    if (jField.isJsonArray) {
                        jField.asJsonArray?.also { jArray ->
                            return mapArray(jArray, mapper)
                        }
                    }
                }
            }
        }
        return emptyList()
    }

    /**
     * The POST body holds the limit, the CIDs of the displayed publications and the interest ids
     * under "selectedTags". Results are read from "recommendedPublications".
     */
    fun getRecommendedPublications(service: Service, displayedPublications: ArrayList<Publication2>, selectedInterests: List<Interest>): Single<List<Publication2>> {
        val publicationCids = displayedPublications.map { it.cid }
        val interestIds = selectedInterests.map { it.interestId }
        val request = ServiceRequest(service, "personalization/v1/publications/recommend").apply {
            body = JsonObject().apply {
                addProperty("limit", api.limit)
                add("displayedPublications", JsonHelper.toJsonArray(publicationCids))
                add("selectedTags", JsonHelper.toJsonArray(interestIds))
            }.toString()
        }
        // SingleMap applies the parser to the request's success value. Request errors pass through
        // unchanged.
        return SingleMap(request.post()) { jElement ->
            parseArrayField(jElement, "recommendedPublications", ::parsePublication)
        }
    }

    /**
     * Paging uses offset with api.limit as page size. The Single emits a List<Publication2> taken
     * from "items".
     */
    fun searchPublications(service: Service, query: String, offset: Int, sorting: SortOrder): Single<*> {
        val orderBy = when(sorting) {
            SortOrder.Relevance -> "searchrank desc"
            SortOrder.Alphabet -> "name asc"
            SortOrder.PublishingDate -> "latestIssueDate desc"
        }
        val request = ServiceRequest(service, "catalog/publications").apply {
            addParam("q", query)
            addParam("offset", offset.toString())
            addParam("limit", api.limit.toString())
            addParam("orderBy", orderBy)
        }
        return SingleMap(request.get()) { jElement ->
            if (jElement.isJsonObject) parseArrayField(jElement, "items", ::parsePublication) else emptyList()
        }
    }

    companion object {
        /**
         * The 'Z' is matched as a literal character, not parsed as a zone. Locale.US keeps digit
         * parsing independent of the device locale.
         */
        val ISSUE_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

        /**
         * Keeps input order. Non-object elements and elements the mapper turns into null are
         * skipped.
         */
        fun mapArray(jArray: JsonArray, mapper: (JsonObject) -> Publication2?): ArrayList<Publication2> {
            val publications = ArrayList<Publication2>()
            for (i in jArray) {
                if (!i.isJsonObject) continue
                val jObject = i.asJsonObject ?: continue
                // The continue inside the argument skips add when the mapper returns null.
                publications.add(mapper(jObject) ?: continue)
            }
            return publications
        }

        private fun parseIssue(obj: JsonObject): Issue? {
            try {
                val id = obj["id"]
                val cid = obj["cid"]
                val issueDate = obj["issueDate"]
                // A missing issueDate or an unparseable string throws, and the catch turns that
                // into null. The Date() fallback only covers a null result from parse.
                val date = ISSUE_DATE_FORMAT.parse(issueDate.asString) ?: Date()
                return Issue(id.asInt, cid.asString, date)
            } catch (e: Exception) {
                Logger.logError(e)
            }
            return null
        }
    }
}
