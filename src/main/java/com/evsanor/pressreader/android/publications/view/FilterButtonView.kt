/*
 * A framed button that inflates filter_button and fills its title and icon from the XML attributes
 * listed in AttributeIds.attributeIds. Only the two-argument constructor reads attributes and
 * inflates the layout. A view built through the three-argument constructor stays empty.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils
import app.attrs.AttributeIds

class FilterButtonView : FrameLayout {

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    constructor(context: Context, attributeSet: AttributeSet) : this(
        context,
        attributeSet,
        -1
    ){
        var title: String? = null
        var icon: Int? = null

        // attribute 0 is the icon resource, attribute 1 is the title text
        context.theme.obtainStyledAttributes(attributeSet, AttributeIds.attributeIds, 0, 0).run {
            try {
                // getResourceId falls back to -1 when the value cannot be resolved, and the check
                // below treats -1 like a missing icon.
                icon = if (hasValue(0)) getResourceId(0, -1) else null
                title = if (hasValue(1)) getString(1) else null
            } finally {
                // Recycling in finally releases the TypedArray even if reading a value throws.
                recycle()
            }
        }

        LayoutInflater.from(context).inflate(R.layout.filter_button, this).run {
            findViewById<TextView>(R.id.title).apply {
                text = title
            }
            if (icon != null && icon != -1) {
                findViewById<ImageView>(R.id.image).apply {
                    setImageResource(icon!!)
                }
            }
            findViewById<View>(R.id.filter_button_root).layoutParams.apply {
                // The root height is forced to 48 dp converted to pixels, which overrides whatever
                // height the layout declares.
                height = DisplayUtils.dpToPx(48)
            }
        }
    }
}
