/*
 * Styles a text view as a centered series line with an arrow at its end. It shares the author text
 * appearance and text color. It tints the arrow with its own color and uses its own gap between
 * text and arrow. Every constructor runs this after the superclass.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.evsanor.pressreader.android.hc.R

class BookSeriesTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        initSeriesStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initSeriesStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initSeriesStyle()
    }

    fun initSeriesStyle() {
        setTextAppearance(R.style.BookDetails_Author_Title)
        setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
        val compoundDrawable = ContextCompat.getDrawable(context, R.drawable.ic_book_details_next)?.apply {
            // The tint comes from a separate color resource, so the arrow can differ from the text
            // color. A missing drawable leaves no end icon.
            DrawableCompat.setTint(this, ContextCompat.getColor(context, R.color.book_details_series_compound_drawable))
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, compoundDrawable, null)
        compoundDrawablePadding = context.resources.getDimensionPixelOffset(R.dimen.book_details_series_compound_drawable_padding)
        gravity = Gravity.CENTER
    }
}
