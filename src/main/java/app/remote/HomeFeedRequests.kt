package app.remote

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import io.reactivex.Single

/**
 * The home ("top news") feed calls of the current service: pages of feed items around a feed
 * token. The last first page of each service is kept, under cacheLock, for the text view, which
 * hands it to its page as the preloaded feed.
 */
object HomeFeedRequests {
    /** Guards the feed caches of the feed sources and the first pages kept here. */
    @JvmField
    val cacheLock = Any()

    private val firstPages = HashMap<String, JsonElement>()

    /**
     * A page of the home feed: [direction] 1 reads on from [token], -1 back from it (newer items);
     * [pageSize] 0 lets the server choose. [sectionName] narrows the feed to one section;
     * [showSame] keeps items already shown.
     */
    @JvmStatic
    fun getHomeFeedItems(direction: Int, pageSize: Int, token: String?, sectionName: String?, showSame: Boolean): Single<JsonElement> {
        val service = AppContainer.instance().serviceManager.getCurrentService()
        val request = ApiRequest(service, "TopNewsFeed/GetArticles")
            .addParam("dir", direction)
            .addParam("showSame", showSame)
            .addParam("token", token)
            .addParam("section", sectionName)
        if (pageSize > 0) {
            request.addParam("pageSize", pageSize)
        }
        return request.send().doOnSuccess { page ->
            if (token.isNullOrEmpty() && service != null) {
                synchronized(cacheLock) { firstPages[service.name] = page }
            }
        }
    }

    /** The service's last loaded first page, or null (none loaded yet, or the device is fully offline). */
    @JvmStatic
    fun getPreloadedFeed(service: Service?, fullOffline: Boolean): JsonElement? {
        if (service == null || fullOffline) {
            return null
        }
        return synchronized(cacheLock) { firstPages[service.name] }
    }

    /** The feed token a feed item carries (its source's title), trimmed; null when blank. */
    @JvmStatic
    fun getHomeFeedToken(itemToken: String?): String? = itemToken?.trim()?.takeIf { it.isNotEmpty() }
}
