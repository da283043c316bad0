/*
 * Runs one UI follow-up chosen by kind and casts target to the type that branch needs, so a
 * mismatched kind and target throws ClassCastException.
 */
package androidx.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.flow2.BookmarksFragment
import homefeed.HomeFeedFragment
import com.evsanor.pressreader.android.view.PagesView

class b_2(
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val self = target as BookmarksFragment
                self.refresh()
            }

            4 -> {
                val self = target as HomeFeedFragment
                self.recyclerView?.adapter = self.adapter
                val refreshBinding = self.binding
                val swipeRefreshBinding = refreshBinding?.swipeRefresh
                val refresh: SwipeRefreshLayout? = swipeRefreshBinding?.swipeRefreshLayout
                // If any link in the binding chain is null, the spinner is not stopped, but the
                // adapter has already been reattached.
                refresh?.setRefreshing(false)
            }

            else -> {
                val self = target as PagesView
                if (self.pageNumbers != null && self.pageNumbers.size > 0) {
                    // Shows the first number in iteration order minus one, so a first entry of 5
                    // shows page index 4.
                    self.showPage(self.pageNumbers.iterator().next() - 1)
                }
            }
        }
    }
}
