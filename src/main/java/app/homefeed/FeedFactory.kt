/*
 * Picks the single ArticleSource the app shows from the feed settings in the app info, once, on
 * first access to this object. The branches are tried in order. Mode None gives an EmptyFeed; a
 * collection key gives a cached CollectionFeed; a profile id gives a SocialProfileFeedSource;
 * otherwise a cached LatestNewsFeed is used. A TtsLanguageProcessor is then added to the chosen
 * feed's listeners.
 */
package app.homefeed

import app.billing.tasks.ServiceHolder
import app.di4.AppContainer
import app.factories.AppConfiguration
import profile.ProfileSummary
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

object FeedFactory {
    val currentFeed: ArticleSource?

    /** The chosen feed, as its readers (MainRouter, ArticleDetailsViewModel) name it; set by init. */
    val feed: ArticleSource get() = currentFeed!!

    init {
        val bundleService = ServiceHolder.currentService()
        val appInfo = AppContainer.instance().appInfo
        val processor = TtsLanguageProcessor(AppContainer.instance().context)
        val feedSettings = appInfo.feedSettings

        if (feedSettings.mode == AppConfiguration.FeedMode.None) {
            // Without a current service no EmptyFeed is made and currentFeed is null.
            currentFeed = bundleService?.let { EmptyFeed(it) }
        } else
            if (feedSettings.collectionKey.isNotEmpty()) {
                val collection = Collection()
                collection.key = feedSettings.collectionKey
                collection.name = feedSettings.collectionName
                val feed = CollectionFeed(
                    bundleService,
                    feedSettings.profileId,
                    collection,
                    true,
                    false
                )
                // For example, collection key "abc" gives the cache name "collectionz_abc", so
                // each collection keeps its own cached rows.
                currentFeed = CachedFeed<CollectionFeed>(feed, "collectionz_${feedSettings.collectionKey}")
            } else
                if (feedSettings.profileId.isNotEmpty()) {
                    val profileSummary = ProfileSummary(feedSettings.profileId, null)
                    // Profile feeds are not wrapped in CachedFeed, so they have no cached copy.
                    currentFeed = SocialProfileFeedSource(
                        bundleService,
                        profileSummary
                    )
                } else {
                    val feed = LatestNewsFeed(bundleService)
                    // The cache name carries the service's timestamp after "homefeed_"; with a
                    // null service it becomes "homefeed_null".
                    currentFeed = CachedFeed<LatestNewsFeed>(feed, "homefeed_${bundleService?.timestamp}")
                }

        // Added after the branches, so every kind of feed chosen above gets the same processor.
        currentFeed!!.listeners.add(processor)
    }
}
