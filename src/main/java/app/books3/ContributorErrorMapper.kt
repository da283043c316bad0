package app.books3

import app.books2.BookContributor
import app.books2.BookGroup
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Turns any failure into an empty contributor group without a continuation token, and the error is
 * discarded.
 */
class ContributorErrorMapper(
    val contributor: BookContributor,
    val filter: NewspaperFilter
) : Function1<Throwable, yw.s_2<BookGroup>> {
    override fun invoke(error: Throwable): yw.s_2<BookGroup> = yw.s_2.i(
        BookGroup.ContributorGroup(
            contributor = contributor,
            books = emptyList(),
            continuationToken = null,
            filter = filter
        )
    )
}
