/*
 * Text view that draws a grey horizontal rule on each side of its first line of text, centered
 * vertically.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.evsanor.pressreader.android.hc.R
import androidx.core.content.res.ResourcesCompat
class HeaderTextView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

        val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.setColor(ResourcesCompat.getColor(this.resources, R.color.grey_1, null))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // compoundDrawablePadding is used as the gap between the text and each rule.
        val x = this.compoundDrawablePadding
        val width = this.layout.getLineMax(0).toInt()
        val startY = (this.height / 2)
        val stopY = (this.height / 2)

        // Assumes centered text and uses integer division: with view width 400, text width 100 and
        // gap 8, the left rule ends at 400/2 - 100/2 - 8 = 142 and the right rule starts at 258.
        canvas.drawLine(this.paddingLeft.toFloat(), startY.toFloat(), (this.width / 2 - width / 2 - x).toFloat(), stopY.toFloat(), paint)
        canvas.drawLine((this.width / 2 + x + width / 2).toFloat(), startY.toFloat(), (this.width - this.paddingRight).toFloat(), stopY.toFloat(), paint)
        canvas.save()
    }
}
