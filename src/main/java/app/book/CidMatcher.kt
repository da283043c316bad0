/*
 * Matches toolbar events whose item has the same cid as the stored item.
 */
package app.book

import app.reader.toolbar.ToolbarEvent as BookItemEvent
import bookitems.MyLibraryBookItem as BookItem

internal class CidMatcher(private val item: BookItem) : (BookItemEvent) -> Boolean {
    /**
     * An event without an item yields null, so it matches only when the stored cid is null.
     */
    override fun invoke(p1: BookItemEvent) = p1.item?.cid == item.cid
}
