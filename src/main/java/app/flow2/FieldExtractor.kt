/*
 * Function object that maps a feed item to its source.
 */
package app.flow2

import feeditem.FeedItem

object FieldExtractor : ((FeedItem) -> Any?) {
    override fun invoke(feed: FeedItem): Any? {
        return feed.source
    }
}
