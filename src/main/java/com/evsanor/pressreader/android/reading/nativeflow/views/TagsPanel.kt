/*
 * Lays out tag chips from left to right and starts a new row when the next chip will not fit. The
 * same gap separates chips and rows. setTags rebuilds every chip from scratch. onMeasure and
 * onLayout walk the children with the same wrapping rule, so the rows onLayout places match the
 * height onMeasure reported.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import app.reader2.Tag

/**
 * The tags of an article as a wrapping row of chips; a tap on a chip tells the listener, which
 * opens the tag's section.
 */
class TagsPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Gets the tapped chip's tag; no call is made while the chip is not clickable.
     */
    fun interface Listener {
        fun onSectionReceived(tag: Tag)
    }

    private var listener: Listener? = null
    /**
     * Text size in pixels, starting at 14sp scaled; chips built later by setTags use this value.
     */
    private var textSizePx = 14 * resources.displayMetrics.scaledDensity
    /**
     * Spacing in pixels, 6dp, used both between chips in a row and between rows.
     */
    private val gap = (6 * resources.displayMetrics.density).toInt()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Chip text size in pixels. */
    fun setExplicitTextSize(size: Float) {
        // Existing chips are resized in place and later chips pick up the stored size;
        // requestLayout is needed because the chip sizes change.
        textSizePx = size
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        requestLayout()
    }

    /**
     * A null list just clears the panel.
     */
    fun setTags(tags: List<Tag>?) {
        removeAllViews()
        tags?.forEach { tag ->
            val chip = TextView(context).apply {
                text = tag.name
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
                setTextColor(Color.rgb(0x15, 0x65, 0xC0))
                val padH = (10 * resources.displayMetrics.density).toInt()
                val padV = (4 * resources.displayMetrics.density).toInt()
                setPadding(padH, padV, padH, padV)
                background = GradientDrawable().apply {
                    cornerRadius = 12 * resources.displayMetrics.density
                    setStroke((1 * resources.displayMetrics.density).toInt(), Color.rgb(0x15, 0x65, 0xC0))
                }
                setOnClickListener { if (isClickable) listener?.onSectionReceived(tag) }
            }
            addView(chip)
        }
    }

    /**
     * Example with maxWidth 100 and gap 6, and chips 40, 50 and 30 wide: after the first chip x is
     * 46; 46 + 50 fits, so x becomes 102 and widest 96; the third wraps, so the height is both row
     * heights plus one gap.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec).let {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else it
        } - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each chip is limited to the row width, so a very long tag is clipped instead of
            // widening the panel.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED)
            // The x > 0 test keeps the first chip of a row in place, so no empty row is ever
            // produced.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            x += child.measuredWidth + gap
            // x - gap drops the gap added after the row's last chip.
            widest = maxOf(widest, x - gap)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // resolveSize lets an exact or at-most parent width override the content width.
        val width = resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * Wraps against the width given in this layout pass and uses the same rule as onMeasure.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
