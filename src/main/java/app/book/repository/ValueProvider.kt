/*
 * Ignores its Unit argument and returns the same BookHighlights instance on every call.
 */
package app.book.repository

import app.sync.BookHighlights

class ValueProvider(val result:BookHighlights) : Function1<Unit,Any> {
    override fun invoke(unit: Unit) =result
}
