/*
 * Concatenates the series, author and genre groups in that order, so an empty input contributes no
 * entries.
 */
package app.books3

import app.books2.BookGroup

object MergeListsFunction : Function3<List<BookGroup>, List<BookGroup>, List<BookGroup>, List<BookGroup>> {
    override fun invoke(
        fromSeries: List<BookGroup>,
        fromAuthors: List<BookGroup>,
        byGenres: List<BookGroup>
    ): List<BookGroup> = fromSeries + fromAuthors + byGenres
}
