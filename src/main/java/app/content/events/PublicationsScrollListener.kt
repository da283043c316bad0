/*
 * Clears the fragment's search view whenever the list scrolls vertically, and ignores scrolls with
 * a dy of zero.
 */
package app.content.events

import androidx.recyclerview.widget.RecyclerView

class PublicationsScrollListener(private val fragment: PublicationsSearchFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0){
            fragment.binding.searchView.clearSearch()
        }
    }
}
