/*
 * Appends a fetched page of books after any extra books, publishes them as query suggestions and
 * records the continuation token for the next page.
 */
package app.publications.hub

import app.access.Resource
import app.books2.Book
import app.books2.BookPagedResult

class MergeIssuesLambda(
    private val extraItems: List<Book>?,
    private val viewModel: SearchViewModel,
) : (BookPagedResult) -> Unit {
    override fun invoke(result: BookPagedResult) {
        val items = mutableListOf<Book>()
        extraItems?.let { items.addAll(it) }
        items.addAll(result.itemsOrEmpty)
        with(viewModel) {
            // Null suggestions stay null; the flag is true while more pages exist.
            querySuggestions.value = querySuggestions.value?.let {
                Resource.Success(
                    items,
                    result.continuationToken != null
                )
            }
            nextPageToken = result.continuationToken
        }
    }
}
