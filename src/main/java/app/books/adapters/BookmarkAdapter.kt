/*
 * Lists bookmarks as rows of a title, a shortened text excerpt and a page number, all with one
 * view type. Each bind formats the row from the bookmark at that position and reports row clicks
 * through the onClick callback.
 */
package app.books.adapters

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.paging2.PageCountCalculator
import app.sync.BookSingleBookmark
import com.evsanor.pressreader.android.publications.books.view.BookmarkView

/**
 * bookmarks is a public mutable field, so other code holding this adapter can replace the list;
 * the adapter sends no change notification by itself.
 */
internal class BookmarkAdapter(
    @JvmField var bookmarks: List<BookSingleBookmark>,
    private val publicationId: Int,
    private val locationCalculator: PageCountCalculator,
    private val onClick: (BookSingleBookmark) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = bookmarks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BookmarkViewHolder(BookmarkView(parent.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as BookmarkView).apply {
            bookmarks[position].let { bookmark ->
                val title = bookmark.title
                // The trimmed text always gets an ellipsis. A 150-character text shows its first
                // 100 characters plus "..." (103 in all), while a 20-character text shows all 20
                // plus "...".
                val text = (bookmark.text).trim().toString().let {
                    if (it.length > 100)
                        it.substring(0, 100) + "..."
                    else
                        "$it..."
                }
                // Only the second value of the calculator's result is shown, computed from
                // publicationId and the bookmark's start position.
                val pageNumber = locationCalculator
                    .calculate(publicationId, bookmark.startLocation.position).second.toString()
                titleTextView.text = title
                subtitleTextView.text = text
                pageTextView.text = pageNumber
                // The click listener is set on every bind so a recycled row reports the bookmark
                // it now shows, not an earlier one.
                setOnClickListener {
                    onClick(bookmark)
                }
            }
        }
    }

    class BookmarkViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
