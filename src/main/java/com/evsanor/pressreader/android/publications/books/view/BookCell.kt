/*
 * Compound view that inflates book_cell directly into itself, since a non-null root attaches the
 * inflated layout. The returned view is therefore this cell, and the cover and title lookups
 * search its new children.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.hc.R

class BookCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.book_cell, this)
        val cover: ImageView = view.findViewById(R.id.book_cell_cover_view)
        val title: TextView = view.findViewById(R.id.book_cell_title_view)
    }
}
