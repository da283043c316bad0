package com.evsanor.pressreader.android.tooltips

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A tip bubble: a text in a box with a small arrow on the side that points at what the tip is
 * about. It places itself next to an anchor rectangle (in its parent's coordinates), on the first
 * side where it fits inside the allowed area without covering tips placed before; when no side
 * fits it hides itself.
 */
class ToolTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /** Sides of the anchor rectangle a tip can stand on, tried in the given order. */
    enum class Placement { Below, Above, Right, Left }

    /** Positions relative to a horizontal and a vertical alignment frame. */
    enum class Position { Right, Left, Bottom, BottomEnd, Top }

    val textView: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setPadding(dp(12), dp(8), dp(12), dp(8))
    }
    val container: LinearLayout = LinearLayout(context).apply {
        orientation = VERTICAL
        setBackgroundColor(0xE0303030.toInt())
        addView(textView)
    }
    private val arrowLeft = arrow()
    private val arrowTop = arrow()
    private val arrowRight = arrow()
    private val arrowBottom = arrow()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(arrowTop, LayoutParams(dp(12), dp(6)))
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(arrowLeft, LayoutParams(dp(6), dp(12)))
            addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(arrowRight, LayoutParams(dp(6), dp(12)))
        })
        addView(arrowBottom, LayoutParams(dp(12), dp(6)))
        setArrowVisibility(false, false, false, false)
    }

    /** Shows or hides the arrow on each side. */
    fun setArrowVisibility(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        arrowLeft.visibility = if (left) VISIBLE else GONE
        arrowTop.visibility = if (top) VISIBLE else GONE
        arrowRight.visibility = if (right) VISIBLE else GONE
        arrowBottom.visibility = if (bottom) VISIBLE else GONE
    }

    /** Places the tip beside anchor, inside clamp, on the first of placements where it fits. */
    fun place(placed: MutableList<Rect>, anchor: Rect, clamp: Rect, placements: Array<Placement>) {
        val candidates = placements.map { p ->
            setArrowVisibility(p == Placement.Right, p == Placement.Below, p == Placement.Left, p == Placement.Above)
            val (w, h) = measured()
            val r = when (p) {
                Placement.Below -> Rect(anchor.centerX() - w / 2, anchor.bottom, anchor.centerX() + w / 2, anchor.bottom + h)
                Placement.Above -> Rect(anchor.centerX() - w / 2, anchor.top - h, anchor.centerX() + w / 2, anchor.top)
                Placement.Right -> Rect(anchor.right, anchor.centerY() - h / 2, anchor.right + w, anchor.centerY() + h / 2)
                Placement.Left -> Rect(anchor.left - w, anchor.centerY() - h / 2, anchor.left, anchor.centerY() + h / 2)
            }
            // Sliding along the side keeps a tip of a wide anchor inside the area.
            if (p == Placement.Below || p == Placement.Above) r.offset(slide(r.left, r.right, clamp.left, clamp.right), 0)
            else r.offset(0, slide(r.top, r.bottom, clamp.top, clamp.bottom))
            Triple(p, r, clamp.contains(r) && placed.none { Rect.intersects(it, r) })
        }
        val chosen = candidates.firstOrNull { it.third }
        if (chosen == null) {
            visibility = GONE
            return
        }
        val p = chosen.first
        setArrowVisibility(p == Placement.Right, p == Placement.Below, p == Placement.Left, p == Placement.Above)
        moveTo(chosen.second)
        placed.add(chosen.second)
    }

    /**
     * Shows the tip at the first of positions that fits in the parent: Right/Left of the vertical
     * frame, Bottom/Top of it centred on the horizontal frame, BottomEnd below it aligned to the
     * horizontal frame's end.
     */
    fun show(placed: MutableList<Rect>, horizontal: Rect, vertical: Rect, positions: Array<Position>) {
        val parentView = parent as? View
        val bounds = Rect(0, 0, parentView?.width ?: Int.MAX_VALUE, parentView?.height ?: Int.MAX_VALUE)
        for (position in positions) {
            setArrowVisibility(position == Position.Right, position == Position.Bottom || position == Position.BottomEnd,
                position == Position.Left, position == Position.Top)
            val (w, h) = measured()
            val r = when (position) {
                Position.Right -> Rect(vertical.right, vertical.centerY() - h / 2, vertical.right + w, vertical.centerY() + h / 2)
                Position.Left -> Rect(vertical.left - w, vertical.centerY() - h / 2, vertical.left, vertical.centerY() + h / 2)
                Position.Bottom -> Rect(horizontal.centerX() - w / 2, vertical.bottom, horizontal.centerX() + w / 2, vertical.bottom + h)
                Position.BottomEnd -> Rect(horizontal.right - w, vertical.bottom, horizontal.right, vertical.bottom + h)
                Position.Top -> Rect(horizontal.centerX() - w / 2, vertical.top - h, horizontal.centerX() + w / 2, vertical.top)
            }
            if (bounds.contains(r) && placed.none { Rect.intersects(it, r) }) {
                moveTo(r)
                placed.add(r)
                visibility = VISIBLE
                return
            }
        }
        visibility = GONE
    }

    private fun moveTo(r: Rect) {
        x = r.left.toFloat()
        y = r.top.toFloat()
    }

    private fun measured(): Pair<Int, Int> {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        return measuredWidth to measuredHeight
    }

    private fun slide(start: Int, end: Int, min: Int, max: Int): Int = when {
        start < min -> min - start
        end > max -> max - end
        else -> 0
    }

    private fun arrow() = View(context).apply { setBackgroundColor(0xE0303030.toInt()) }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
