/*
 * Turns a book and license pair into a library item paired with the same license result, getting
 * or creating the library book from the license's publication.
 */
package app.book

import book.BookOpener
import app.books2.Book
import bookitems.MyLibraryBookItem
import io.reactivex.Single

internal class BookStateLoader(private val helper: BookOpener) : (Pair<Book?, BookOpener.LicenseWithMessage>) -> Single<Pair<MyLibraryBookItem, BookOpener.LicenseWithMessage>> {
    override fun invoke(p1: Pair<Book?, BookOpener.LicenseWithMessage>): Single<Pair<MyLibraryBookItem, BookOpener.LicenseWithMessage>> {
        val (book, productState) = p1
        // A null book throws here, and false goes where BookDownloadAction passes its forceRefresh
        // flag.
        return helper.getOrCreateLibraryBook(book!!, productState.license, false)
            .map(BookItemPairMapper(productState))
    }

}
