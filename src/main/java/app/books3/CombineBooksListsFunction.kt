/*
 * Merges the four section results of the books home into one Resource. It returns a global
 * localized error only when every section is an error. Otherwise it collects the featured, new
 * releases and just added groups that succeeded with books, then all category groups, and pairs
 * them with the categories aggregates.
 */
package app.books3

import app.access.Resource
import app.access.isError
import app.books2.BookGroup
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R

object CombineBooksListsFunction : Function4<Resource<BookGroup>, Resource<BookGroup>, Resource<BookGroup>, Resource<BooksListViewModel.BooksListItemsWithAggregates>, Resource<BooksListViewModel.BooksListItemsWithAggregates>> {
    override fun invoke(
        booksLoadResult: Resource<BookGroup>,
        newReleases: Resource<BookGroup>,
        justAdded: Resource<BookGroup>,
        categories: Resource<BooksListViewModel.BooksListItemsWithAggregates>
    ): Resource<BooksListViewModel.BooksListItemsWithAggregates> {
        // One successful section is enough to avoid the global error; for example, three errors
        // and a categories Success with an empty list still give a Success with an empty list.
        val evaluated: Resource<BooksListViewModel.BooksListItemsWithAggregates> = if (
            booksLoadResult.isError() &&
            newReleases.isError() &&
            justAdded.isError() &&
            categories.isError()
        ) {
            val message = AppContainer.instance().appContext.getString(R.string.books_catalog_global_error_message)
            Resource.Error(message, true)
        } else {
            val items = mutableListOf<BookGroup>()
            // A section that succeeded with no books is left out, as is any section that is not a
            // Success.
            if (booksLoadResult is Resource.Success && booksLoadResult.data.books.isNotEmpty()) {
                items.add(booksLoadResult.data)
            }
            if (newReleases is Resource.Success && newReleases.data.books.isNotEmpty()) {
                items.add(newReleases.data)
            }
            if (justAdded is Resource.Success && justAdded.data.books.isNotEmpty()) {
                items.add(justAdded.data)
            }
            // Category groups are added unchecked because CategoriesWithAggregatesMapper already
            // dropped the empty ones.
            if (categories is Resource.Success) {
                items.addAll(categories.data.list)
            }

            // Aggregates come only from the categories result; when it carries no data, they are
            // null.
            Resource.Success(
                BooksListViewModel.BooksListItemsWithAggregates(
                    items.toList(),
                    categories.data?.aggregates
                ),
                false
            )
        }
        return evaluated
    }
}
