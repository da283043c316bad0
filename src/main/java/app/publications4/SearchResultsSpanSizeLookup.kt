/*
 * Sets grid span sizes for the search results list: most positions take one column, while the
 * full-width view types take all spannCount columns.
 */
package app.publications4

import app.publications5.SearchResultsPublicationsAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView

class SearchResultsSpanSizeLookup(private val view: SearchResultsPublicationsView, private val spannCount: Int) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val adapter = view.itemsRecycler.adapter
        // A null adapter gives a null type, which matches neither case, so the span is 1; with
        // spannCount 3, a type 25 item spans 3 columns.
        val itemType = adapter?.getItemViewType(position)
        // view type 25, and 16 in the publications adapter, take the whole row
        return if (itemType == 25 || adapter is SearchResultsPublicationsAdapter && itemType == 16)
            spannCount
        else
            1
    }
}
