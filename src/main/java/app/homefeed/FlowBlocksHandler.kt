/*
 * Prepends a feed's entries to the owner's items, starts translateItems on them and passes the
 * list on unchanged.
 */
package app.homefeed

import hub.items.HubEntry

class FlowBlocksHandler(private val owner: AbstractFeed) : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? {
        val feedItems = item as List<HubEntry>
        owner.items.addAll(0, feedItems)
        owner.translateItems(feedItems)
        return item
    }
}
