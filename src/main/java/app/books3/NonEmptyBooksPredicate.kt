/*
 * True only when a search page holds at least one item.
 */
package app.books3

import app.books2.BookPagedResult

object NonEmptyBooksPredicate : Function1<BookPagedResult, Boolean> {
    override fun invoke(result: BookPagedResult): Boolean = result.items.isNotEmpty()
}
