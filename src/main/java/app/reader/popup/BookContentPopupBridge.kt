/*
 * Adapts BookItemsAdapter row events to the popup's BookContentListener, reading popup.listener on
 * every call so nothing is sent once the popup has been dismissed. Link taps, bookmark taps and
 * highlight deletes close the popup after the listener runs, while highlight taps and bookmark
 * deletes leave it open.
 */
package app.reader.popup

import app.book.model.BookLink
import app.books.adapters.BookItemsAdapter
import app.sync.BookSingleBookmark
import app.sync.BookSingleHighlight

class BookContentPopupBridge(val popup: BookContentPopup) : BookItemsAdapter.BookItemListener
{
    override fun onHighlightClicked(singleHighlight: BookSingleHighlight)
    {
        popup.listener?.onHighlightClick(singleHighlight)
    }

    override fun onHighlightDeleted(singleHighlight: BookSingleHighlight)
    {
        popup.listener?.onHighlightDelete(singleHighlight)
        popup.dismiss()
    }

    override fun onBookmarkClicked(singleBookmark: BookSingleBookmark)
    {
        popup.listener?.onBookmarkClick(singleBookmark)
        popup.dismiss()
    }

    override fun onLinkClicked(bookLink: BookLink)
    {
        popup.listener?.onBookLinkSelected(bookLink)
        popup.dismiss()
    }

    override fun onBookmarkDeleted(singleBookmark: BookSingleBookmark)
    {
        popup.listener?.onBookmarkDelete(singleBookmark)
    }
}
