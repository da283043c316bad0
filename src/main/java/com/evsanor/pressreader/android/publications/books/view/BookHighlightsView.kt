/*
 * Frame view that inflates the highlights layout into itself and exposes its list and empty-state
 * text as public fields. The lookups run once, in init, on the view returned by inflate, which is
 * this frame because it is the root.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R

class BookHighlightsView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	@JvmField val highlightsList : RecyclerView
	@JvmField val emptyTextView : AppCompatTextView

	init {
		val view = LayoutInflater.from(context).inflate(R.layout.view_book_highlights, this)
		highlightsList = view.findViewById(R.id.highlights_recycler_view)
		emptyTextView = view.findViewById(R.id.empty_highlights_text_view)
	}

	companion object {
		const val DEFAULT_INDEX = 0
	}
}
