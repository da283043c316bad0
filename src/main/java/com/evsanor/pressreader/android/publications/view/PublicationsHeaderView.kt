/*
 * A section header that inflates publications_header. Through updateHeader it shows a title, an
 * optional see-all link and new badge, and a highlight background. Views are looked up on every
 * call, so updateHeader can be called again to rebind the header.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.hc.R

class PublicationsHeaderView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    var listener: HeaderListener? = null

    init {
        LayoutInflater.from(context).inflate(layoutId, this)
    }

    val layoutId: Int
        get() = R.layout.publications_header

    fun updateHeader(
        title: String,
        showSeeAll: Boolean = false,
        isNew: Boolean = false,
        isHighlighted: Boolean = false
    ) {
        // 0 is a fully transparent color, so a header that is not highlighted has no visible
        // background.
        @ColorInt val backgorund =
            if (isHighlighted) ContextCompat.getColor(
                context,
                R.color.colorCarouselStandoutBackground
            ) else 0
        findViewById<View>(R.id.header_container).setBackgroundColor(backgorund)

        findViewById<TextView>(R.id.section_name).apply {
            text = title
            // Text aligns to END under a right-to-left resource configuration and to START
            // otherwise.
            gravity = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                Gravity.END
            } else {
                Gravity.START
            }
        }
        val seeAllView = findViewById<View>(R.id.see_all)
        seeAllView.visibility = if (showSeeAll) View.VISIBLE else View.GONE
        // The click listener is set even when the link is GONE. A gone view receives no taps, so
        // the callback then never fires.
        seeAllView.setOnClickListener { listener?.onSeeAllClicked() }
        findViewById<View>(R.id.new_text_view).visibility =
            if (isNew) View.VISIBLE else View.GONE
    }

    /**
     * Reads back the title currently shown in the section name view.
     */
    val title: String?
        get() = findViewById<TextView>(R.id.section_name).text?.toString()

    interface HeaderListener {
        fun onSeeAllClicked()
    }
}
