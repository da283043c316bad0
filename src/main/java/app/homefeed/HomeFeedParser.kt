/*
 * Turns one latest-news reply into hub entries and updates the paging state of its LatestNewsFeed.
 * meta.lastToken becomes the feed's next token. Items that are JSON null or an empty array mark
 * the feed finished and emit a single LoadingHubItem. A non-empty array is loaded through the
 * feed's loadArticles, and a reply without items, or with items of another kind, ends the stream
 * with an IOException.
 */
package app.homefeed

import io.reactivex.Observable

import com.google.gson.JsonElement
import hub.items.HubEntry
import hub.items.LoadingHubItem
import java.io.IOException

/**
 * Parses a page of the latest-news feed response into a list of [HubEntry].
 */
class HomeFeedParser(
    private val feed: LatestNewsFeed
) : (@ParameterName(name = "from") JsonElement) -> Observable<List<HubEntry>> {
    override fun invoke(from: JsonElement): Observable<List<HubEntry>> {
        val data = from.asJsonObject
        if (data.has("items")) {
            val meta = data["meta"].asJsonObject
            if (meta.has("lastToken") && !meta["lastToken"].isJsonNull) {
                feed.token = meta["lastToken"].asString
            }
            val jItems = data["items"]
            // Unlike CollectionParser, a null items value also ends paging, and the LoadingHubItem
            // is always added.
            if (jItems.isJsonNull) {
                feed.finished = true
                val entries: MutableList<HubEntry> = ArrayList()
                entries.add(LoadingHubItem())
                return Observable.just(entries)
            }
            if (jItems.isJsonArray) {
                val articles = jItems.asJsonArray
                if (articles.size() == 0) {
                    feed.finished = true
                    val entries: MutableList<HubEntry> = ArrayList()
                    entries.add(LoadingHubItem())
                    return Observable.just(entries)
                }

                // The feed's extra params accompany the article request for this page.
                val extraParams = feed.getExtraParams()
                @Suppress("UNCHECKED_CAST")
                return feed.loadArticles(
                    articles, extraParams
                ).toObservable() as Observable<List<HubEntry>>
            }
        }
        val e = IOException("Something went wrong")
        return Observable.error(e)
    }
}
