/*
 * Builds a horizontal, vertically centred row in code: a square indicator, then the count, title
 * and date texts, which the owning screen fills and styles.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import display.DisplayUtils

/**
 * The order screen's remaining-issues badge: a coloured indicator beside the count, title and date
 * texts that the screen fills.
 */
class IssuesRemainingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val indicator = View(context)
    val countText = TextView(context)
    val titleText = TextView(context)
    val dateText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // This 8 dp value serves as the indicator's width and height, its end margin and the
        // title's start margin.
        val size = DisplayUtils.dpToPx(8)
        addView(indicator, LayoutParams(size, size).apply { marginEnd = size })
        addView(countText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Width 0 with weight 1 gives the title the space left after the other views, keeping the
        // date at the end.
        addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = size })
        addView(dateText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
