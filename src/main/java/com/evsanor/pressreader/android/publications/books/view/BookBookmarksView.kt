/*
 * Frame view that inflates the bookmarks layout into itself and exposes its list and empty-state
 * text as public fields for callers to fill and show or hide. Both views are looked up once,
 * during construction.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R

class BookBookmarksView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	@JvmField val recyclerView: RecyclerView
	@JvmField val emptyTextView : AppCompatTextView

	init {
		LayoutInflater.from(context).inflate(R.layout.view_book_bookmarks, this)
		recyclerView = findViewById(R.id.bookmarks_recycler_view)
		emptyTextView = findViewById(R.id.empty_bookmarks_text_view)
	}

	companion object {
		const val DEFAULT_INDEX = 0
	}
}
