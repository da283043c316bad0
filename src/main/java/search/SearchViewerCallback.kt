package search

import app.logging.ReaderUtils
import com.evsanor.pressreader.android.search.SearchView

/**
 * The reader callbacks of the advanced search dialog a SearchView opens (ViewClickListener kind 8):
 * a search the dialog starts goes into the search view and is submitted there.
 */
class SearchViewerCallback(private val searchView: SearchView) : ReaderUtils() {
    override fun onSearch(searchParams: SearchQuery) {
        searchView.setQuery(searchParams.text, true)
    }
}
