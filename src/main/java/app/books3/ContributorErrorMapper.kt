/*
 * Replaces any failure of a contributor search with a ContributorGroup for the same contributor
 * and filter, holding an empty book list and a null continuation token. The error is discarded, so
 * the stream still emits one value.
 */
package app.books3

import io.reactivex.Single
import app.books2.BookContributor
import app.books2.BookGroup
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class ContributorErrorMapper(
    val contributor: BookContributor,
    val filter: NewspaperFilter
) : Function1<Throwable, Single<BookGroup>> {
    override fun invoke(error: Throwable): Single<BookGroup> = Single.just(
        BookGroup.ContributorGroup(
            contributor = contributor,
            books = emptyList(),
            continuationToken = null,
            filter = filter
        )
    )
}
