/*
 * Binds an OpenBookDetails to a callback so it can run later with no arguments. Invoking it
 * forwards the stored details.
 */
package app.book

import book.BookOpener
import book.BookOpener.OpenBookDetails

class OpenBookDetailsAction : () -> Unit {
    val onOpenBookDetails: (OpenBookDetails) -> Unit
    val openBookDetails: OpenBookDetails

    constructor(onOpenBookDetails: (OpenBookDetails) -> Unit, openBookDetails: OpenBookDetails) {
        this.onOpenBookDetails = onOpenBookDetails
        this.openBookDetails = openBookDetails
    }

    override fun invoke () {
        onOpenBookDetails(openBookDetails)
    }
}
