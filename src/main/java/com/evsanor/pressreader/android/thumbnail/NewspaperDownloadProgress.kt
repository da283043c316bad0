package com.evsanor.pressreader.android.thumbnail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.book.ItemWrapper as MyLibraryGroupItem

/**
 * The download button of an issue: a ring that fills with the download's progress while it runs,
 * a solid disc when the issue is on the device, an outline when it can be downloaded (cloud) and
 * a crossed ring after an error. Its [state] is set by the screen; the progress is read from the
 * library item of its [myLibraryGroupItem] on each [reset].
 */
class NewspaperDownloadProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class State { None, Disabled, Stopped, Error, Downloading, Cloud, Ready }

    var state: State = State.None
        set(value) {
            field = value
            isEnabled = value != State.Disabled
            invalidate()
        }

    var myLibraryGroupItem: MyLibraryGroupItem? = null
        private set

    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2 * density }
    private val bounds = RectF()
    private var progress = 0

    fun setMylibraryGroup(group: MyLibraryGroupItem?) {
        myLibraryGroupItem = group
        reset()
    }

    /** Re-reads the download progress and redraws. */
    fun reset() {
        progress = myLibraryGroupItem?.item?.progressBar?.get()?.coerceIn(0, 100) ?: 0
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (state == State.None) return
        val inset = paint.strokeWidth
        bounds.set(inset, inset, width - inset, height - inset)
        val color = when (state) {
            State.Error -> Color.RED
            State.Disabled -> Color.LTGRAY
            State.Ready -> Color.rgb(0x2E, 0x7D, 0x32)
            else -> Color.rgb(0x15, 0x65, 0xC0)
        }
        paint.color = color
        when (state) {
            State.Ready -> {
                paint.style = Paint.Style.FILL
                canvas.drawOval(bounds, paint)
            }
            State.Downloading -> {
                paint.style = Paint.Style.STROKE
                paint.alpha = 80
                canvas.drawOval(bounds, paint)
                paint.alpha = 255
                canvas.drawArc(bounds, -90f, 360f * progress / 100, false, paint)
            }
            State.Error -> {
                paint.style = Paint.Style.STROKE
                canvas.drawOval(bounds, paint)
                canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint)
            }
            else -> {
                paint.style = Paint.Style.STROKE
                canvas.drawOval(bounds, paint)
            }
        }
    }
}
