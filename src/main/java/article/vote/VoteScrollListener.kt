/*
 * On each downward scroll, walks the visible positions of a vertical LinearLayoutManager list. For
 * each ParallaxSectionHolder among them, it calls updateParallax with how far the item's top lies
 * below a line three quarters of the way down the list.
 */
package article.vote

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.cards.ParallaxSectionHolder
import app.feed2.HomeFeedAdapter as FlowAdapter

/**
 * Updates the parallax offset of the visible section holders while scrolling down.
 */
internal class VoteScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A positive dy means the content moved down; upward scrolls and scrolls with no vertical
        // change are ignored.
        if (dy <= 0) return  // scroll only when going down

        val layout = recyclerView.layoutManager as LinearLayoutManager
        val adapter = recyclerView.adapter as FlowAdapter
        val first = layout.findFirstVisibleItemPosition()
        // -1 means no item is visible, so there is nothing to update.
        if (first == -1) return

        val last = layout.findLastVisibleItemPosition()
        if (last == -1) return

        val offset = recyclerView.height * 3 / 4
        for (i in first until last + 1) {
            // Stops at positions past the adapter's items.
            if (i >= adapter.items.size) break
            val holder = recyclerView.findViewHolderForLayoutPosition(i)
            if (holder is ParallaxSectionHolder<*>) {
                val parent = layout.findViewByPosition(i)
                if (parent != null) {
                    // With a list height of 800, the offset is 600. An item top at 700 gives 100,
                    // and a top at 500 is clamped to 0.
                    val top = Math.max(0, parent.top - offset)
                    (holder as ParallaxSectionHolder<*>).updateParallax(top)
                }

            }
        }
    }
}
