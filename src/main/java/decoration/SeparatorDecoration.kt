/*
 * getItemOffsets leaves size pixels after each item except the last, on the right in HORIZONTAL
 * lists and at the bottom in VERTICAL ones, and onDraw fills that gap with a rectangle in paint's
 * colour. Margins and thickness are resource ids resolved to pixels once, at construction.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.layout.decor.MarginDimens

/**
 * Draws a line of the given colour and thickness between neighbouring items, inset by the
 * margins. HORIZONTAL lists get vertical lines between columns, VERTICAL lists horizontal lines
 * between rows.
 */
class SeparatorDecoration(
    context: Context,
    colorRes: Int,
    sizeRes: Int,
    margins: MarginDimens,
    private val orientation: Orientation
) : RecyclerView.ItemDecoration() {

    enum class Orientation { HORIZONTAL, VERTICAL }

    private val size = context.resources.getDimensionPixelSize(sizeRes)
    /**
     * For HORIZONTAL the lines run top to bottom, so the top and bottom margins shorten them; for
     * VERTICAL the left and right margins do.
     */
    private val marginStart = context.resources.getDimensionPixelSize(
        if (orientation == Orientation.HORIZONTAL) margins.top else margins.left
    )
    private val marginEnd = context.resources.getDimensionPixelSize(
        if (orientation == Orientation.HORIZONTAL) margins.bottom else margins.right
    )
    private val paint = Paint().apply { color = ContextCompat.getColor(context, colorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // No line after the last item.
        if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) return
        // Only one side is set, so the gap sits after the item in its scroll direction.
        if (orientation == Orientation.HORIZONTAL) outRect.right = size else outRect.bottom = size
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            if (orientation == Orientation.HORIZONTAL) {
                // The rectangle begins at the child's right edge and is size wide; with height
                // 200, no padding and margins of 8 px it spans 8 to 192 vertically.
                val left = child.right.toFloat()
                canvas.drawRect(left, (parent.paddingTop + marginStart).toFloat(), left + size,
                    (parent.height - parent.paddingBottom - marginEnd).toFloat(), paint)
            } else {
                val top = child.bottom.toFloat()
                canvas.drawRect((parent.paddingLeft + marginStart).toFloat(), top,
                    (parent.width - parent.paddingRight - marginEnd).toFloat(), top + size, paint)
            }
        }
    }
}
