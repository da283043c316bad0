/*
 * Passes newItems and the incoming list to owner.addNewPublications. It then appends newItems to
 * owner.allPublications, adds pinnedItems to the selection, and emits the store's own list.
 */
package app.feed

import app.model3.Publication2
import io.reactivex.functions.Function

class AddNewItemsFunction(
    private val owner: PublicationStore,
    private val newItems:List<Publication2>,
    private val pinnedItems:List<Publication2>) : Function<List<Publication2>, List<Publication2>>
{
    override fun apply(p1:List<Publication2>): List<Publication2> {
        owner.addNewPublications(newItems as MutableList<Publication2>, p1)
        // This is the store's collection itself, mutated in place and returned, not a copy.
        val updatedItems = owner.allPublications
        updatedItems.addAll(newItems)
        owner.selectedPublications.addAll(pinnedItems)
        return updatedItems
    }
}
