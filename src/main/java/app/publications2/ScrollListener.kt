/*
 * A scroll listener that clears the search view inside the fragment's root view whenever the list
 * scrolls vertically.
 */
package app.publications2

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.SearchView

class ScrollListener(private val fragment: PublicationsFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Scrolls that are only horizontal leave the search untouched.
        if (dy != 0) {
            fragment.rootView?.findViewById<SearchView>(R.id.search)?.clearSearch()
        }
    }

}
