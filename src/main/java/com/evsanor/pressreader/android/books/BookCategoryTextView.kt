/*
 * Styles a text view as a padded genre chip. Each constructor applies padding from two dimensions,
 * a background drawable and the genre text appearance once the superclass is built.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.hc.R

class BookCategoryTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        initCategoryStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initCategoryStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initCategoryStyle()
    }

    fun initCategoryStyle() {
        val horizontalPadding = context.resources.getDimensionPixelOffset(R.dimen.book_details_genre_horizontal_padding)
        val verticalPadding = context.resources.getDimensionPixelOffset(R.dimen.book_details_genre_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        // Set after the padding, so a background drawable that carries its own padding would
        // replace the values set above.
        background =
            ContextCompat.getDrawable(context, R.drawable.background_book_details_genre)
        setTextAppearance(R.style.BookDetails_Genre_Title)
    }
}
