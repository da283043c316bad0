package app.layout.decor

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cards of a grid: every item gets half the gap on each side, so two
 * neighbours are one full gap (8dp) apart.
 */
class SpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val halfGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfGap, halfGap, halfGap, halfGap)
    }
}
