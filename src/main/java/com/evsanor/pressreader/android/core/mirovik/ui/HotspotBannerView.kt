/*
 * Custom ConstraintLayout that fills itself from the hotspot_banner layout and attaches a
 * ContextClickListener to its enable_local_services button.
 */
package com.evsanor.pressreader.android.core.mirovik.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils
import listeners.ContextClickListener

class HotspotBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_STYLE_ATTR
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Zero tells the view constructor not to look up default styles from a theme attribute.
         */
        const val DEFAULT_STYLE_ATTR = 0
    }

    init {
        // Inflating with this view as root attaches the layout and returns the root, so the
        // returned view is this banner itself. The params below therefore size the whole banner:
        // full parent width, content height and equal start and end margins.
        val inflatedView: View = LayoutInflater
            .from(context)
            .inflate(R.layout.hotspot_banner, this)

        inflatedView.layoutParams = ViewGroup
            .MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .also {
                it.marginStart = DisplayUtils.scale(context.resources.getDimensionPixelSize(R.dimen.margin_1x))
                it.marginEnd = DisplayUtils.scale(context.resources.getDimensionPixelSize(R.dimen.margin_1x))
            }

        val btn = inflatedView.findViewById<View>(R.id.enable_local_services)
        btn.setOnClickListener(ContextClickListener(2, context))
    }
}
