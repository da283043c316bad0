/*
 * Drives paging for a publications section: every scroll and scroll-state change counts the items
 * left, and when fewer than five remain the section view's listener is asked to load more.
 */
package app.publications4

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import app.ui.support.countRemainingItems

class PublicationsSectionScrollListener(val view: PublicationsSectionView) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // asks the listener for more items once fewer than five remain
        val remaining = countRemainingItems(recyclerView)
        // A count of -1 never triggers loading, and 4 does. The same check runs in onScrolled, so
        // a single gesture can request more items repeatedly.
        if (remaining >= 0 && remaining < 5) {
            view.listener?.onLoadMore(view)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val remaining = countRemainingItems(recyclerView)
        if (remaining >= 0 && remaining < 5) {
            view.listener?.onLoadMore(view)
        }
    }
}
