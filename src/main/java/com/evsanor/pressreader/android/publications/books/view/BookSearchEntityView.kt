/*
 * Row view that inflates view_book_search_result into this constraint layout and exposes title,
 * subtitle and page text views for a caller to fill. The lookups run once in init against the
 * inflated root, which is this view itself.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.hc.R

class BookSearchEntityView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	val titleTextView: TextView
	val subtitleTextView : TextView
	val pageTextView : TextView

	init {
		val view = LayoutInflater.from(context).inflate(R.layout.view_book_search_result, this)
		titleTextView = view.findViewById(R.id.search_result_title_text_view)
		subtitleTextView = view.findViewById(R.id.search_result_subtitle_text_view)
		pageTextView = view.findViewById(R.id.search_result_page_text_view)
	}

	companion object {
		const val DEFAULT_INDEX = 0
	}
}
