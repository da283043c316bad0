/*
 * Row view that inflates view_book_link into this constraint layout and exposes its title and page
 * text views for a caller to fill. Both views are found once, in init.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.hc.R

class BookLinkView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	val titleTextView: TextView
	val pageTextView : TextView

	init {
		LayoutInflater.from(context).inflate(R.layout.view_book_link, this)
		titleTextView = findViewById(R.id.link_title_text_view)
		pageTextView = findViewById(R.id.link_page_text_view)
	}

	companion object {
		const val DEFAULT_INDEX = 0
	}
}
