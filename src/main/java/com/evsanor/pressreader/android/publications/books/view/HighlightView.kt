package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One row of the book's highlights list: the highlighted text, the day it was made and its page.
 */
class HighlightView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

	val highlightTextView = TextView(context).apply { textSize = 14f }
	val dateTextView = TextView(context).apply { textSize = 12f }
	val pageTextView = TextView(context).apply { textSize = 12f }

	init {
		orientation = VERTICAL
		addView(highlightTextView)
		addView(dateTextView)
		addView(pageTextView)
	}
}
