package app.feed

import app.model3.Publication2

class AddNewItemsFunction(
    private val owner: PublicationStore,
    private val newItems:List<Publication2>,
    private val pinnedItems:List<Publication2>) : (List<Publication2>) -> Any
{
    override fun invoke(p1:List<Publication2>): Any {
        // The input only feeds addNewPublications; newItems are then appended to allPublications,
        // which is returned, and pinned items selected.
        owner.addNewPublications(newItems as MutableList<Publication2>, p1)
        val updatedItems = owner.allPublications
        updatedItems.addAll(newItems)
        owner.selectedPublications.addAll(pinnedItems)
        return updatedItems
    }
}
