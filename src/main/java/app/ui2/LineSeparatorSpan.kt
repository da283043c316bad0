/*
 * Replaces its text range with a horizontal line drawn in the span's paint.
 */
package app.ui2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

internal class LineSeparatorSpan(private val lineWidth: Int) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // The line starts at x 0, not at the span's x, and runs lineWidth pixels along the top.
        canvas.drawLine(0f, top.toFloat(), lineWidth.toFloat(), top.toFloat(), paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        // A width of one pixel keeps the replaced text from taking room.
        return 1
    }
}
