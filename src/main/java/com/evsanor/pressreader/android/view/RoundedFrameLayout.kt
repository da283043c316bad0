package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * A FrameLayout that clips itself and its children to rounded corners. The radius is in pixels
 * (ABSOLUTE) or a fraction of the shorter side (RELATIVE); the top-corners mode leaves the bottom
 * square.
 */
open class RoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val corners = CornerAttributes()

    init {
        if (attrs != null) {
            corners.readAttributes(context, attrs)
        }
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val radius = radiusPx()
                if (corners.cornerMode == CornerAttributes.CornerMode.RoundTopCorners) {
                    // The outline reaches past the bottom edge so only the top corners show round.
                    outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
                } else {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
        }
        clipToOutline = true
    }

    fun setCornerRadius(radius: Number, unit: CornerAttributes.RadiusUnit) {
        corners.cornerRadius = radius.toFloat()
        corners.radiusUnit = unit
        invalidateOutline()
    }

    private fun radiusPx(): Float = when (corners.radiusUnit) {
        CornerAttributes.RadiusUnit.RELATIVE -> corners.cornerRadius * minOf(width, height)
        else -> corners.cornerRadius
    }
}
