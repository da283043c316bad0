package listing

import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView

/**
 * Books search grid: the loading row (view type 1 of the books adapter) takes the whole row, each
 * book one span.
 */
class BooksSpanSizeLookup(private val view: SearchResultsBooksView, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val itemType = view.itemsRecycler.adapter?.getItemViewType(position)
        return if (itemType == 1) spanCount else 1
    }
}
