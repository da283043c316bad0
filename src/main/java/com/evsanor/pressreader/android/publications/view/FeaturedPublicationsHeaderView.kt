/*
 * A LinearLayout that inflates the featured-publications header layout into itself when built and
 * holds an optional listener for header clicks.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.evsanor.pressreader.android.hc.R

class FeaturedPublicationsHeaderView : LinearLayout {
    var listener: FeaturedPublicationsListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.featured_publications_header, this)
    }

    interface FeaturedPublicationsListener {
        fun onHeaderClick()
    }
}
