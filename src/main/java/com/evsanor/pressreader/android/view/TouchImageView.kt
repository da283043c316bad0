package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that can be zoomed with two fingers (1x to 4x, around the pinch point) and that
 * reports taps to the listener set with [setOnDoubleTapListener].
 */
class TouchImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private var scale = 1f
    private val zoom = Matrix()

    private val gestures = GestureDetector(context, GestureDetector.SimpleOnGestureListener())
    private val scaleGestures = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val newScale = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = newScale / scale
            scale = newScale
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            applyZoom()
            return true
        }
    })

    /** Taps, single and double, go to listener. */
    fun setOnDoubleTapListener(listener: GestureDetector.OnDoubleTapListener?) {
        gestures.setOnDoubleTapListener(listener)
    }

    private fun applyZoom() {
        if (scale <= MIN_SCALE) {
            scale = MIN_SCALE
            zoom.reset()
            scaleType = ScaleType.FIT_CENTER
        } else {
            scaleType = ScaleType.MATRIX
            val fit = Matrix()
            drawable?.let {
                val src = android.graphics.RectF(0f, 0f, it.intrinsicWidth.toFloat(), it.intrinsicHeight.toFloat())
                val dst = android.graphics.RectF(0f, 0f, width.toFloat(), height.toFloat())
                fit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
            }
            fit.postConcat(zoom)
            imageMatrix = fit
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestures.onTouchEvent(event)
        gestures.onTouchEvent(event)
        // While zoomed in, the image keeps the gesture so the pager does not take it.
        parent?.requestDisallowInterceptTouchEvent(scale > MIN_SCALE)
        return true
    }

    companion object {
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 4f
    }
}
