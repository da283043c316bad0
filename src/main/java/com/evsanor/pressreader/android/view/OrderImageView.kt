package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.tasks3.ViewActionRunnable

/**
 * The issue cover on the order screen. Until the cover arrives it shows a sized placeholder
 * (isEmptyImage); once a cover is set, a posted ViewActionRunnable lays it out again, shows the
 * title overlay and tells the listener.
 */
class OrderImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    interface LayoutListener {
        fun onViewLaidOut(imageView: OrderImageView)
    }

    /** Hidden while the placeholder shows, made visible with the cover. */
    var thumbnailTitle: View? = null
    var layoutListener: LayoutListener? = null
        private set
    var isEmptyImage = true
        private set

    fun setListener(listener: LayoutListener?) {
        layoutListener = listener
    }

    /** A grey placeholder of the given size in pixels, kept until a cover is set. */
    fun setEmptyImage(width: Int, height: Int) {
        super.setImageDrawable(GradientDrawable().apply {
            setColor(Color.LTGRAY)
            setSize(width, height)
        })
        isEmptyImage = true
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        isEmptyImage = drawable == null
        if (drawable != null) {
            post(ViewActionRunnable(7, this))
        }
    }
}
