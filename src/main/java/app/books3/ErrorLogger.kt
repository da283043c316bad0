/*
 * Logs a throwable's message under the BooksListViewModel tag, or an empty string if there is
 * none.
 */
package app.books3

import logging.Logger

object ErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        val printer = Logger.printer
        printer.setTag("BooksListViewModel")
        printer.log(throwable.message ?: "")
    }
}
