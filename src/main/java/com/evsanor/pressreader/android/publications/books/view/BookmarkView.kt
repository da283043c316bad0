/*
 * Row view that inflates view_bookmark into this constraint layout and exposes its title, subtitle
 * and page text views for a caller to fill. The three lookups run once in init, so each field
 * points at the same view for the whole life of the row.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.hc.R

class BookmarkView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	val titleTextView: TextView
	val subtitleTextView : TextView
	val pageTextView : TextView

	init {
		val view = LayoutInflater.from(context).inflate(R.layout.view_bookmark, this)
		titleTextView = view.findViewById(R.id.bookmark_title_text_view)
		subtitleTextView = view.findViewById(R.id.bookmark_subtitle_text_view)
		pageTextView = view.findViewById(R.id.bookmark_page_text_view)
	}

	companion object {
		const val DEFAULT_INDEX = 0
	}
}
