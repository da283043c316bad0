/*
 * Logs a throwable's message under the book details tag, and logs an empty string when the message
 * is null.
 */
package app.books3

import logging.Logger

object BookDetailsErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        val it = p1
        Logger.tag("BookDetailsViewModel")
        Logger.error(it.message ?: "")
    }
}
