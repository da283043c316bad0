/*
 * Replaces the thumbnail's item with the event's item and passes the event's state to
 * selectedItemsSubject.c.
 */
package app.autodownload

import app.reader.toolbar.ToolbarEvent

class ItemUpdateHandler(private val owner: LibraryItemThumbnail) : (ToolbarEvent) -> Unit {
    override fun invoke(event: ToolbarEvent) {
        owner.item = event.item
        owner.selectedItemsSubject.c(event.state)
    }
}
