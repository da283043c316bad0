/*
 * Replaces any failure of a category search with a CategoryGroup for the same category and filter,
 * holding no books and no continuation token. The error itself is discarded.
 */
package app.books3

import io.reactivex.Single
import app.books2.BookGroup
import app.books2.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CategoryErrorMapper(
    val category: Category,
    val filter: NewspaperFilter
) : Function1<Throwable, Single<BookGroup>> {
    /**
     * NonEmptyCategoryBooksPredicate returns false for this placeholder.
     */
    override fun invoke(error: Throwable): Single<BookGroup> = Single.just(
        BookGroup.CategoryGroup(
            category = category,
            books = emptyList(),
            continuationToken = null,
            filter = filter
        )
    )
}
