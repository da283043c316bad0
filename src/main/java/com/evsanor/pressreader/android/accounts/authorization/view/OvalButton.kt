package com.evsanor.pressreader.android.accounts.authorization.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A round icon button: the icon centred on an oval filled with the provider's colour, with a border. */
class OvalButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val oval = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    private var borderWidth = (resources.displayMetrics.density * 1).toInt().coerceAtLeast(1)

    init {
        background = oval
        scaleType = ScaleType.CENTER
        isClickable = true
        isFocusable = true
    }

    fun setColor(color: Int) {
        oval.setColor(color)
    }

    fun setBorderColor(color: Int) {
        oval.setStroke(borderWidth, color)
    }
}
