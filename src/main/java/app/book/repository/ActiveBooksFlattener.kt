/*
 * Turns a list of active book licenses into an Observable that emits each one in list order.
 */
package app.book.repository

import app.books2.BookActiveLicense
import io.reactivex.Observable

object ActiveBooksFlattener : (List<BookActiveLicense>) -> Observable<BookActiveLicense> {
    override fun invoke(activeBooksProducts: List<BookActiveLicense>): Observable<BookActiveLicense> = Observable.fromIterable(activeBooksProducts)
}
