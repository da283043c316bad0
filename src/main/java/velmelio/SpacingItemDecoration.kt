/*
 * Adds a fixed right-hand gap of spacing pixels after every RecyclerView item and leaves the other
 * sides unset.
 */
package velmelio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = spacing
    }
}
