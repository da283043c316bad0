/*
 * Maps a paged books result to a successful Resource holding a FallbackGroup of its items (or an
 * empty list), its continuation token and the filter given at construction.
 */
package app.books3

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books2.BookGroup
import app.books2.BookPagedResult
import app.access.Resource

class BooksListMapper(private val filter: NewspaperFilter) :
    Function1<BookPagedResult, Resource.Success<BookGroup>> {
    override fun invoke(it: BookPagedResult): Resource.Success<BookGroup> {
        val group =
            BookGroup.FallbackGroup(
                it.itemsOrEmpty,
                it.continuationToken,
                filter
            )
        return Resource.Success(group, false)
    }
}
