package app.features

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a horizontal list: the first item starts [spacing] px from the left edge and every
 * item is followed by [spacing] px, so the list's ends and the gaps between items match.
 */
class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val left = if (parent.getChildAdapterPosition(view) == 0) spacing else 0
        outRect.set(left, 0, spacing, 0)
    }
}
