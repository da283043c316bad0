/*
 * When the observed value is true, this turns off further paging through the view model's
 * canLoadMore and empties the adapter's rows; a false value changes nothing.
 */
package app.publications5

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter

class ClearArticlesObserver(val adapter: SearchResultsArticlesAdapter) : Observer<Boolean> {
    override fun onChanged(clear: Boolean) {
        if (clear) {
            adapter.viewModelRef.get()?.canLoadMore?.value = false
            val feedItems = adapter.items
            // The size is read before clear() so that the removal reported afterwards covers every
            // row that was shown.
            val size = feedItems.size
            feedItems.clear()
            adapter.notifyItemRangeRemoved(0, size)
        }
    }
}
