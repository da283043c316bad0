/*
 * Merges one page of books into every Books section of the hub and publishes the rebuilt list as a
 * successful items state. Other hub items are kept unchanged and in their original order.
 */
package app.publications.hub

import app.access.Resource
import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView

class HubItemsMerger(
    private val viewModel: PublicationsHubViewModel,
    private val hubItems: List<HubItemView<*>>
) : (BookPagedResult) -> Unit {
    override fun invoke(bookPagedResult: BookPagedResult) {
        val items = mutableListOf<HubItemView<*>>()
        hubItems.forEach { hubItem ->
            val newItem = if (hubItem is HubItemView.Books) {
                // A non-null continuation token means another page exists, so a Loader item is
                // placed at the front of the section.
                val paginationLoader = bookPagedResult.continuationToken != null
                // Only SingleBook entries carry over from the old section, so any earlier Loader
                // is dropped and does not pile up.
                val currentItems = hubItem.items.filterIsInstance<HubItem.SingleBook>()
                val mappedBooks = bookPagedResult.items.map { HubItem.SingleBook(it) }
                // New books go before existing ones. With 2 fetched and 3 existing books plus a
                // token, the section becomes Loader, 2 new, then 3 old, for 6 items.
                val combinedItems = mappedBooks + currentItems
                // Each merge builds a fresh books filter in place of the section's old one, and
                // keeps the section's standout value.
                val filter = createBooksFilter()
                val loadingIndicator: List<HubItem.Loader> = if (paginationLoader) listOf(HubItem.Loader) else emptyList()
                val updatedItems = loadingIndicator + combinedItems
                HubItemView.Books(
                    updatedItems,
                    filter,
                    bookPagedResult.continuationToken,
                    hubItem.standout
                ) as HubItemView<*>
            } else {
                hubItem
            }
            items.add(newItem)
        }
        viewModel.itemsState.value = Resource.Success(items, false)
    }
}
