/*
 * Chooses how to open a book from an OpenServiceResult. An offline result already carries the item
 * and license, so it is wrapped at once. A ready result runs a resolve, open, store and
 * get-or-create chain. Both branches emit one OpenBookDetails, and the Book and keepBook given at
 * construction are used only on the ready path.
 */
package app.book

import book.BookOpener
import book.BookOpener.LicenseWithMessage
import book.BookOpener.OpenBookDetails
import book.BookOpener.OpenServiceResult
import app.books2.Book
import app.books2.Publication2
import bookitems.MyLibraryBookItem
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap

class OpenBookDependingOnServiceMapper : (OpenServiceResult) -> Single<OpenBookDetails> {
    val bookOpener: BookOpener
    val book: Book
    val keepBook: Boolean

    constructor(bookOpener: BookOpener, book: Book, keepBook: Boolean) {
        this.bookOpener = bookOpener
        this.book = book
        this.keepBook = keepBook
    }

    override fun invoke (openBookDependingOnService: OpenServiceResult): Single<OpenBookDetails> {
        // As a when expression without else, this compiles only because these two cases cover
        // every OpenServiceResult.
        return when(openBookDependingOnService) {
            is OpenServiceResult.OfflineResult -> {
                val license: Publication2 = openBookDependingOnService.license
                // Offline results carry no message, so the message is null.
                val offlineLicense : LicenseWithMessage = LicenseWithMessage(license, null)
                val itemFromOffline : MyLibraryBookItem = openBookDependingOnService.myLibraryBookItem
                Single.just(OpenBookDetails(itemFromOffline, offlineLicense))
            }
            is OpenServiceResult.ReadyResult -> {
                // Chain order: resolveBook emits the Book, LoadBookContentMapper opens it and
                // pairs it with its license, and StoreBookItemAction removes the sample when
                // keepBook is false. ResolveBookLicenseMapper then gets or creates the library
                // item, and MakeBookDetailsFunction packs item and license.
                val contentRequest = bookOpener.resolveBook(book)
                val loadContent: (Book) -> Single<Pair<Book, LicenseWithMessage>> = LoadBookContentMapper(bookOpener, keepBook)
                val loaded = SingleFlatMap(contentRequest, loadContent)
                val storeItem: (Pair<Book, LicenseWithMessage>) -> Unit = StoreBookItemAction(bookOpener, keepBook)
                // doOnSuccess passes the pair on unchanged, so sample removal happens before the
                // library item is looked up.
                val stored = loaded.doOnSuccess(storeItem)
                val resolveLicense: (Pair<Book, LicenseWithMessage>) -> Single<Pair<MyLibraryBookItem, LicenseWithMessage>> = ResolveBookLicenseMapper(bookOpener, keepBook)
                val resolved = SingleFlatMap(stored, resolveLicense)
                val makeDetails: (Pair<MyLibraryBookItem, LicenseWithMessage>) -> OpenBookDetails = MakeBookDetailsFunction
                SingleMap(resolved, makeDetails)
            }
        }
    }
}
