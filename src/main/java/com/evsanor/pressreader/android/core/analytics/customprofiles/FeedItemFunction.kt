package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.feed2.HomeFeedAdapter
import feeditem.HomeFeedItem
import io.reactivex.functions.Function

/**
 * The last step of a home feed page: the adapter pairs and widens the page's rows
 * (applyLayoutSpacing). kind only tells the call sites apart.
 */
class FeedItemFunction(val kind: Int, val target: Any) : Function<List<HomeFeedItem>, List<HomeFeedItem>> {
    override fun apply(items: List<HomeFeedItem>): List<HomeFeedItem> =
        (target as HomeFeedAdapter).applyLayoutSpacing(items)
}
