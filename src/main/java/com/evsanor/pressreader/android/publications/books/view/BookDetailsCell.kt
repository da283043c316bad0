/*
 * Two-line cell that inflates book_details_cell into itself and lets callers set the title and
 * subtitle in one call. Every constructor runs initViews, so both text views are bound before
 * bindTexts can be used.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.hc.R

class BookDetailsCell : LinearLayout {

	lateinit var titleTextView: TextView
	private lateinit var subtitleTextView: TextView

	constructor(context: Context?) : super(context) {
		initViews()
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		initViews()
	}

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		initViews()
	}

	/**
	 * titleSize is a dimension resource id, not a pixel value. It is resolved to pixels and
	 * applied with COMPLEX_UNIT_PX, so it is not scaled a second time. A null title or subtitle
	 * shows as empty text.
	 */
	fun bindTexts(title: String?, titleSize: Int = R.dimen.book_details_cell_title_text_size_default, subtitle: String?, isAllCaps: Boolean = false) {
		titleTextView.text = title
		val resources = titleTextView.context.resources
		titleTextView.setTextSize(
			TypedValue.COMPLEX_UNIT_PX,
			resources.getDimension(titleSize)
		)
		subtitleTextView.text = subtitle
		subtitleTextView.isAllCaps = isAllCaps
	}

	private fun initViews() {
		val view = LayoutInflater.from(context).inflate(R.layout.book_details_cell, this)
		titleTextView = view.findViewById(R.id.title_text_view)
		subtitleTextView = view.findViewById(R.id.subtitle_text_view)
	}
}
