/*
 * True only when a category group has books; CategoryErrorMapper's empty placeholder yields false.
 */
package app.books3

import app.books2.BookGroup

object NonEmptyCategoryBooksPredicate : Function1<BookGroup.CategoryGroup, Boolean> {
    override fun invoke(group: BookGroup.CategoryGroup): Boolean = group.books.isNotEmpty()
}
