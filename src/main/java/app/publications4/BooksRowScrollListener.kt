package app.publications4

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.BooksRowView

/** Tells the books row, as it scrolls, when its first items are in view. */
class BooksRowScrollListener(private val row: BooksRowView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        BooksRowView.checkFirstItemsVisible(row, recyclerView)
    }
}
