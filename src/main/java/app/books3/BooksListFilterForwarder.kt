/*
 * Writes the chosen book group into the view model's categoryBooks, replacing the previous
 * selection.
 */
package app.books3

import app.books2.BookGroup

class BooksListFilterForwarder(
    private val viewModel: BooksListViewModel
) : Function1<BookGroup, Unit> {
    override fun invoke(group: BookGroup) {
        viewModel.categoryBooks.value = group
    }
}
