/*
 * Turns the categories response into the combined list model. It drops categories with no books
 * and wraps each remaining one in a CategoryBooksGroup that carries a filter for its category id.
 * It returns the groups with the response's aggregates as a Success. BooksListViewModel uses the
 * shared instance for its categories Single.
 */
package app.books3

import app.access.Resource
import app.books2.BookGroup
import app.books2.BooksByCategoryWithAggregates
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter

class CategoriesWithAggregatesMapper : Function1<BooksByCategoryWithAggregates, Resource.Success<BooksListViewModel.BooksListItemsWithAggregates>> {
    override fun invoke(booksByCategoryWithAggregates: BooksByCategoryWithAggregates): Resource.Success<BooksListViewModel.BooksListItemsWithAggregates> {
        // Category order is kept; for example, three categories where the second has no books
        // yield two groups, the first and the third.
        val list = booksByCategoryWithAggregates.booksByCategory
            .filter { it.books.isNotEmpty() }
            .map {
                // No title is passed here, unlike the click path in CatalogClickListener, which
                // passes the category name.
                val filter = createBooksFilter(
                    booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.ALL, it.category.id)
                )
                BookGroup.CategoryBooksGroup(it.category, it.books, it.continuationToken, filter)
            }
        return Resource.Success(
            BooksListViewModel.BooksListItemsWithAggregates(
                list,
                booksByCategoryWithAggregates.booksAggregates
            ),
            false
        )
    }

    /**
     * The mapper holds no state, so one instance serves every call.
     */
    companion object {
        val instance: CategoriesWithAggregatesMapper = CategoriesWithAggregatesMapper()
    }
}
