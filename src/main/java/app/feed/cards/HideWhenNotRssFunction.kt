/*
 * Hides a card's RSS badge when features are enabled and the publications feed is not the RSS
 * feed. Otherwise the badge's visibility is left as it is.
 */
package app.feed.cards

import android.view.View
import app.di4.AppContainer
import app.factories.AppConfiguration

object HideWhenNotRssFunction : (ArticleConstants) -> Unit {
    override fun invoke(holder: ArticleConstants) {
        val config = AppContainer.instance.appInfo
        if (config.features.enabled && config.publications.feedType != AppConfiguration.FeedType.PublicationsRSSFeed) {
            holder.rssBadgeView?.visibility = View.GONE
        }
    }
}
