/*
 * Dispatches a click to one of two actions chosen by kind. Kind 0 builds a books filter for one
 * contributor and passes it to the item view's listener. Any other kind forwards the three stored
 * objects to TalveRexBlock.onListenClick. The fields are untyped, so what each one holds depends
 * entirely on kind.
 */
package app.books3

import android.view.View
import app.books2.BookGroup
import app.reader2.Article
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock

class AuthorClickListener(
    val target: Any,
    val first: Any,
    val second: Any,
    val kind: Int
) : View.OnClickListener {
    /**
     * Kind 0 expects a BooksListItemView, an author name and a ContributorGroup. Any other kind
     * expects an Article, an TalveRexBlock and its ToolsListener. Wrong types throw
     * ClassCastException.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val view = target as BooksListItemView
                val authorName = first as String
                val moreFromAuthor = second as BookGroup.ContributorGroup
                val listener = view.listener
                // With no listener set on the view, the click is ignored.
                if (listener != null) {
                    // The filter is titled with the author name, covers all types and narrows by
                    // role code and the group's contributor id; the clicked View is not used.
                    listener.onFilterChanged(
                        createBooksFilter(
                            authorName,
                            NewspaperFilter.BooksFilter(
                                NewspaperFilter.BooksFilter.Type.ALL,
                                // contributor role code of an author
                                contributorRole = "A01",
                                contributorId = moreFromAuthor.contributor.id
                            )
                        )
                    )
                }
            }
            else -> TalveRexBlock.onListenClick(target as Article, first as TalveRexBlock, second as TalveRexBlock.ToolsListener)
        }
    }
}
