/*
 * Reserves space below each list item except the last in getItemOffsets and paints the divider
 * into that space in onDraw, both judging the last item by the adapter's item count. The line
 * spans the list's inner width, with only its left end moved in by startInset.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider line under each list item but the last: a drawable, or a colour line whose start is
 * inset by a number of dp.
 */
class DividerDecoration private constructor(private val divider: Drawable, private val startInset: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * A missing drawable falls back to a ColorDrawable so divider is never null.
     */
    constructor(context: Context, @DrawableRes drawableRes: Int) :
        this(ContextCompat.getDrawable(context, drawableRes) ?: ColorDrawable(0), 0)

    /**
     * The inset converts dp to pixels and truncates: 16dp at density 2.0 gives 32 px, 0.5dp at
     * density 1.5 gives 0.
     */
    constructor(context: Context, @ColorInt color: Int, startInsetDp: Float) :
        this(ColorDrawable(color), (startInsetDp * context.resources.displayMetrics.density).toInt())

    /**
     * A ColorDrawable reports no intrinsic height (-1), so colour dividers come out one pixel
     * thick; drawables with a height use it.
     */
    private val height: Int
        get() = divider.intrinsicHeight.coerceAtLeast(1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // With 5 items last is 4, so positions 0 to 3 get the offset and position 4 none; an
        // unplaced view (-1) or an empty adapter gets none.
        outRect.set(0, 0, 0, if (position in 0 until last) height else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val left = parent.paddingLeft + startInset
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position !in 0 until last) continue
            // Starts below the child's bottom margin, in the room getItemOffsets left.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(left, top, right, top + height)
            divider.draw(canvas)
        }
    }
}
