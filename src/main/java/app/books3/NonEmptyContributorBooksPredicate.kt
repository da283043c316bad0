/*
 * True only when a contributor group has books; ContributorErrorMapper's empty placeholder yields
 * false.
 */
package app.books3

import app.books2.BookGroup

object NonEmptyContributorBooksPredicate : Function1<BookGroup.ContributorGroup, Boolean> {
    override fun invoke(group: BookGroup.ContributorGroup): Boolean = group.books.isNotEmpty()
}
