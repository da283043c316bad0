/*
 * Shows a partner banner as one centred text view inside a padded frame. Setting source, or
 * calling either bind, copies the item's banner text and text colour onto the text view and turns
 * its colour list into the frame's background. A colour string that is missing or does not parse
 * falls back to white for the text and dark grey for a gradient stop, so one bad entry never
 * shortens the list.
 */
package com.evsanor.pressreader.android.core.dalravan.presentation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.branding.DalraVanConfigurationItem

/**
 * Co-branding banner: the partner's text on a gradient of the partner's colours. The partner logo
 * comes as SVG text, which no library here draws; the banner shows the text alone.
 */
class DalraVanBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }

    /** The configuration shown; setting it binds the banner, null leaves it as it is. */
    var source: DalraVanConfigurationItem? = null
        set(value) {
            field = value
            value?.let { bind(it) }
        }

    init {
        // Twelve density-independent pixels converted to pixels: at density 2 the padding is 24 px
        // on every side.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun bind(item: DalraVanConfigurationItem) {
        // Assigning source runs the setter, which calls bind again; by then the field holds item,
        // so the inner call skips this step and the recursion stops after one level.
        if (source !== item) source = item
        textView.text = item.bannerText
        textView.setTextColor(parseColor(item.textColor, Color.WHITE))
        val colors = item.colors.map { parseColor(it, Color.DKGRAY) }
        // No colours clears the background, one gives a solid fill, and two or more give a linear
        // gradient at the item's angle, or 0 when the angle is unset.
        background = when (colors.size) {
            0 -> null
            1 -> GradientDrawable().apply { setColor(colors[0]) }
            else -> GradientDrawable(orientationOf(item.colorAngle ?: 0), colors.toIntArray())
        }
    }

    companion object {
        @JvmStatic
        fun bind(view: DalraVanBannerView, item: DalraVanConfigurationItem) = view.bind(item)

        private fun parseColor(value: String?, fallback: Int): Int =
            try {
                // A missing leading # is added, so "FF0000" and "#FF0000" give the same colour;
                // null, empty or unknown values give the fallback.
                if (value.isNullOrEmpty()) fallback
                else Color.parseColor(if (value.startsWith("#")) value else "#$value")
            } catch (e: IllegalArgumentException) {
                fallback
            }

        /** The gradient angle in degrees, counter-clockwise from left-to-right, to the nearest 45. */
        private fun orientationOf(angle: Int): GradientDrawable.Orientation {
            // Rounds to the nearest 45-degree step and wraps it into 0..7: 100 gives 2.22, so step
            // 2 and BOTTOM_TOP; -45 gives -1, wrapped to 7, TL_BR; 360 gives 8, wrapped to 0,
            // LEFT_RIGHT.
            val step = Math.floorMod(Math.round(angle / 45f), 8)
            return when (step) {
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                1 -> GradientDrawable.Orientation.BL_TR
                2 -> GradientDrawable.Orientation.BOTTOM_TOP
                3 -> GradientDrawable.Orientation.BR_TL
                4 -> GradientDrawable.Orientation.RIGHT_LEFT
                5 -> GradientDrawable.Orientation.TR_BL
                6 -> GradientDrawable.Orientation.TOP_BOTTOM
                else -> GradientDrawable.Orientation.TL_BR
            }
        }
    }
}
