package app.access

import app.homefeed.BaseFeedSource
import com.google.gson.JsonElement
import hub.items.HubEntry
import hub.items.LoadingHubItem
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.io.IOException

/**
 * Maps one page of a profile feed ("items" and "meta.lastToken", as the other feed pages) to its
 * entries; kind tells the call sites apart. The page's token is kept for the next request; an
 * empty page marks the feed finished and gives only the loading item, and the articles of a
 * page are loaded through the source.
 */
class SocialProfileMapper(private val kind: Int, private val source: BaseFeedSource) :
    Function<JsonElement, SingleSource<List<HubEntry>>> {

    override fun apply(response: JsonElement): SingleSource<List<HubEntry>> {
        val data = response.asJsonObject
        val items = data["items"] ?: return Single.error(IOException("Something went wrong"))
        val meta = data["meta"]
        if (meta != null && meta.isJsonObject && meta.asJsonObject.has("lastToken") && !meta.asJsonObject["lastToken"].isJsonNull) {
            source.token = meta.asJsonObject["lastToken"].asString
        }
        if (items.isJsonNull || !items.isJsonArray || items.asJsonArray.size() == 0) {
            source.canLoadMore = true
            return Single.just(listOf<HubEntry>(LoadingHubItem()))
        }
        @Suppress("UNCHECKED_CAST")
        return source.loadArticles(items.asJsonArray, source.getExtraParams()) as Single<List<HubEntry>>
    }
}
