/*
 * Turns one collection-items reply into hub entries and updates the paging state of its
 * CollectionFeed along the way. A reply with Items stores Meta.LastToken as the feed's next
 * cursor. An empty Items array marks the feed finished, while a non-empty one is loaded through
 * loadArticles and filtered by FilterAdsFunction. Any other shape ends the stream with an
 * IOException.
 */
package app.homefeed

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap

import app.catalog.ErrorMapper
import com.google.gson.JsonElement
import hub.items.HubEntry
import hub.items.LoadingHubItem
import java.io.IOException

/**
 * Represents a function that processes [JsonElement] into a list of [HubEntry].
 */
class CollectionParser(
    private val feed: CollectionFeed
) : (@ParameterName(name = "from") JsonElement) -> Observable<List<HubEntry>> {
    override fun invoke(from: JsonElement): Observable<List<HubEntry>> {
        val data = from.asJsonObject
        if (data.has("Items")) {
            // Meta is expected to be an object whenever Items is present.
            val meta = data["Meta"].asJsonObject
            // A missing or JSON-null LastToken leaves the previous cursor in place.
            if (meta.has("LastToken") && !meta["LastToken"].isJsonNull) {
                feed.lastToken = meta["LastToken"].asString
            }
            val jItems = data["Items"]
            if (jItems.isJsonArray) {
                val articles = jItems.asJsonArray
                // For example, a page of 0 items emits [LoadingHubItem] when shouldAppendEnd() is
                // true, and an empty list otherwise.
                if (articles.size() == 0) {
                    feed.reachedEnd = true
                    val entries: MutableList<HubEntry> = ArrayList()
                    if (feed.shouldAppendEnd()) {
                        entries.add(LoadingHubItem())
                    }
                    return Observable.just(entries)
                }
                // FilterAdsFunction drops type-8 entries only when the feed is public.
                @Suppress("UNCHECKED_CAST")
                return SingleMap(
                    feed.loadArticles(articles, feed.getExtraParams()) as Single<MutableList<HubEntry>>,
                    ErrorMapper(4, FilterAdsFunction(feed))
                )
                    .toObservable() as Observable<List<HubEntry>>
            }
        }
        // Reached when Items is missing or is not an array.
        val e = IOException("Something went wrong")
        return Observable.error(e)
    }
}
