/*
 * Maps a paged book result to a successful default group resource. The group carries the page's
 * items, its continuation token and the filter fixed at construction, and the resource flag is
 * always false.
 */
package app.books3

import app.books2.BookGroup
import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.access.Resource

class CategoryResultMapper(private val filter: NewspaperFilter) :
    Function1<BookPagedResult, Resource<BookGroup>> {
    override fun invoke(result: BookPagedResult): Resource<BookGroup> {
        return Resource.Success(
            BookGroup.DefaultGroup(
                result.items,
                result.continuationToken,
                filter
            ),
            false
        )
    }
}
