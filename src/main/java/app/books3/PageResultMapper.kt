/*
 * Function object that pairs a fixed book header with each access state it receives.
 */
package app.books3

import app.books2.BookAccessState
import app.books2.BookHeader

class PageResultMapper(
    val item: BookHeader,
) : (BookAccessState) -> Pair<BookHeader, BookAccessState> {
    override fun invoke(bookAccessState: BookAccessState) =
        item to bookAccessState
}
