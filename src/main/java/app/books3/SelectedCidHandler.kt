/*
 * Reloads the bound book through the view model when an event's item cid equals that book's cid;
 * other events are ignored.
 */
package app.books3

import app.books2.Book
import events.BookStateEvent as ToolbarClick

class SelectedCidHandler(private val viewModel: BookDetailsViewModel, private val book: Book) :
    Function1<ToolbarClick, Unit> {
    override fun invoke(event: ToolbarClick) {
        if (event.item.cid == book.cid) {
            viewModel.loadBook(book.cid)
        }
    }
}
