/*
 * Styles a text view as a centered author line: a fixed text appearance and color, plus an arrow
 * at the end tinted like the text. Each constructor runs this after the superclass has applied XML
 * attributes, so these calls replace any XML values for the same properties.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.evsanor.pressreader.android.hc.R

class BookAuthorTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        initAuthorStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAuthorStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAuthorStyle()
    }

    fun initAuthorStyle() {
        setTextAppearance(R.style.BookDetails_Author_Title)
        setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
        // If the drawable cannot be loaded, apply is skipped and the end drawable below is set to
        // null, so no arrow is shown.
        val compoundDrawable = ContextCompat.getDrawable(context, R.drawable.ic_book_details_next)?.apply {
            DrawableCompat.setTint(this, ContextCompat.getColor(context, R.color.colorOnSecondary))
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, compoundDrawable, null)
        compoundDrawablePadding = context.resources.getDimensionPixelOffset(R.dimen.book_details_author_compound_drawable_padding)
        gravity = Gravity.CENTER
    }
}
