package app.search.remote

import app.remote.SortOrder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Observable
import search.SearchQuery

/**
 * Stand-in for the server's article search (the request's path and parameters are not in the
 * tree): answers one response with no items, in the shape SearchResponseParser reads
 * (continuationToken, queryTokens, items). Named in the README's stand-ins.
 */
object SearchRemote {
    @JvmStatic
    fun search(query: SearchQuery, crawlToken: Int, maxResults: Int, sortOrder: SortOrder): Observable<JsonElement> =
        Observable.fromCallable {
            val reply = JsonObject()
            reply.addProperty("continuationToken", crawlToken)
            reply.add("queryTokens", JsonArray())
            reply.add("items", JsonArray())
            reply as JsonElement
        }
}
