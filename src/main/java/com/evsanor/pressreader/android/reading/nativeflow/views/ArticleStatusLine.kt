/*
 * Horizontal status row that measures every child at wrap-content and sums their widths and start
 * and end margins. When that total is wider than the available width, it hides children tagged
 * "unnecessary", starting from the end, until the row fits, then lets LinearLayout measure
 * normally.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class ArticleStatusLine(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val childViews: List<View>
        get() = (0 until childCount).map { getChildAt(it) }

    /**
     * Returns the sum of every child's measured width plus start and end margins, GONE children
     * included. For example, a 100px child with 4px margins and a 60px child give 168.
     */
    private fun getMaxChildWidth(): Int {
        return childViews.map {
            val horizontalMargin: Int = (it.layoutParams as? MarginLayoutParams)?.let {
                it.marginStart + it.marginEnd
            } ?: 0
            return@map it.measuredWidth + horizontalMargin
        }.sum()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        for (child in childViews) {
            val childWSpec: Int = getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.WRAP_CONTENT)
            val childHSpec: Int = getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT)
            child.measure(childWSpec, childHSpec)
        }
        var childWidth = getMaxChildWidth()
        if (childWidth > width) {
            // Walks backwards so trailing tagged children are hidden first, subtracting each one's
            // width and margins and stopping once the total fits. For example, a total of 320 in
            // 300 with a last tagged child 40 wide leaves 280 and stops.
            for (i in childCount - 1 downTo 0) {
                val view = getChildAt(i)
                if (view.tag == "unnecessary") {
                    view.visibility = View.GONE
                    val horizontalMargin: Int = (view.layoutParams as? MarginLayoutParams)?.let {
                        it.marginStart + it.marginEnd
                    } ?: 0
                    childWidth -= view.measuredWidth + horizontalMargin
                    if (childWidth <= width) {
                        break
                    }
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
