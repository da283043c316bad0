package app.book.repository

import app.books2.BookActiveLicense

object ActiveBooksFlattener : (List<BookActiveLicense>) -> yw.m_2<BookActiveLicense> {
    /**
     * The list is passed on whole and in its own order, with nothing filtered out.
     */
    override fun invoke(activeBooksProducts: List<BookActiveLicense>): yw.m_2<BookActiveLicense> = yw.m_2.i(activeBooksProducts)
}
