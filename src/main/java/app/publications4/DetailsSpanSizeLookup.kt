package app.publications4

import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

/**
 * Publication-details grid: headers (view types 14, 15), the loading row (16) and the sorting row
 * (25) take the whole row; each cell takes one span.
 */
class DetailsSpanSizeLookup(private val view: PublicationDetailsView, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int =
        when (view.itemsRecycler.adapter?.getItemViewType(position)) {
            14, 15, 16, 25 -> spanCount
            else -> 1
        }
}
