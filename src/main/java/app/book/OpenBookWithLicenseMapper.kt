package app.book

import book.BookOpener
import book.BookOpener.OpenBookDetails
import app.books2.Book
import app.books2.Publication2
import bookitems.MyLibraryBookItem
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleFlatMap

/**
 * Once the preceding step emits, resolves the library item for [book] and opens it with
 * [license].
 */
class OpenBookWithLicenseMapper : (Unit) -> Single<OpenBookDetails> {
    val bookOpener: BookOpener
    val book: Book
    val license: Publication2
    val keepBook: Boolean

    constructor(bookOpener: BookOpener, book: Book, license: Publication2, keepBook: Boolean) {
        this.bookOpener = bookOpener
        this.book = book
        this.license = license
        this.keepBook = keepBook
    }

    /**
     * The Unit input is ignored; book, license and keepBook are fixed at construction.
     */
    override fun invoke (it: Unit): Single<OpenBookDetails> {
        val pending = bookOpener.getOrCreateLibraryBook(book, license, keepBook)
        // The helper gets the same license and keepBook passed to getOrCreateLibraryBook, so both
        // steps agree on them.
        val mapper: (MyLibraryBookItem) -> Single<OpenBookDetails> = OpenBookFromItemWithLicenseMapper(bookOpener, license, keepBook)
        return SingleFlatMap(pending, mapper)
    }
}
