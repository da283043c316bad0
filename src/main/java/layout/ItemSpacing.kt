package layout

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Fixed gaps around each list item: [horizontal] px left and right, [vertical] px above and below. */
class ItemSpacing(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {
    /** Only the horizontal gap: [spacing] px left and right of each item. */
    constructor(spacing: Int) : this(spacing, 0)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal, vertical, horizontal, vertical)
    }
}
