/*
 * Reserves a gap after each list item and paints a line of the same thickness into it.
 * getItemOffsets adds width pixels below each item (vertical) or to its right (horizontal), and
 * onDraw fills exactly that gap, inset by the parent's padding plus the two margins. The resources
 * are read once, at construction.
 */
package app.layout.decor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin line of the given colour between list items: below each item of a vertical list, right
 * of each item of a horizontal one. The margins are dimension resources applied around the line.
 */
class SectionDivider(
    context: Context,
    colorRes: Int,
    widthRes: Int,
    margins: MarginDimens,
    private val orientation: Orientation
) : RecyclerView.ItemDecoration() {

    enum class Orientation { VERTICAL, HORIZONTAL }

    private val width = context.resources.getDimensionPixelSize(widthRes)
    /**
     * The line runs across the list, so a vertical list insets it by the left and right margins
     * and a horizontal one by top and bottom.
     */
    private val marginStart = context.resources.getDimensionPixelSize(
        if (orientation == Orientation.VERTICAL) margins.left else margins.top
    )
    private val marginEnd = context.resources.getDimensionPixelSize(
        if (orientation == Orientation.VERTICAL) margins.right else margins.bottom
    )
    private val paint = Paint().apply { color = ContextCompat.getColor(context, colorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The offset has to equal the drawn thickness. For example, with width 2px in a vertical
        // list each child gets 2px below it, and onDraw fills child.bottom to child.bottom + 2.
        if (orientation == Orientation.VERTICAL) outRect.set(0, 0, 0, width) else outRect.set(0, 0, width, 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Each attached child, the last included, gets a line.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == Orientation.VERTICAL) {
                val top = child.bottom.toFloat()
                canvas.drawRect(
                    (parent.paddingLeft + marginStart).toFloat(), top,
                    (parent.width - parent.paddingRight - marginEnd).toFloat(), top + width, paint
                )
            } else {
                val left = child.right.toFloat()
                canvas.drawRect(
                    left, (parent.paddingTop + marginStart).toFloat(),
                    left + width, (parent.height - parent.paddingBottom - marginEnd).toFloat(), paint
                )
            }
        }
    }
}
