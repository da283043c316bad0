/*
 * Spinner adapter for article sorting options, laid out with sorting_spinner_item. The selected
 * index lives in a shared Ref.IntRef that other code updates, so each drop-down row reads the
 * current choice when it is drawn.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.evsanor.pressreader.android.hc.R
import kotlin.jvm.internal.Ref

class SearchSpinnerAdapter(
	private val selectedColor: Int,
	private val backgroundColor: Int,
	context: Context,
	list: MutableList<SearchResultsArticlesAdapter.SortingOption>,
	private val selectedPosition: Ref.IntRef
) : ArrayAdapter<SearchResultsArticlesAdapter.SortingOption>(
	context,
	R.layout.sorting_spinner_item,
	list
) {

	override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
		val view = super.getDropDownView(position, convertView, parent)
		val textView = view.findViewById<TextView>(android.R.id.text1)
		// Only the row whose position equals the shared index is given selectedColor. Other rows
		// are not recoloured here.
		if (position == selectedPosition.element) {
			textView.setTextColor(selectedColor)
		}
		// The background is set on every row, selected or not.
		textView.setBackgroundColor(backgroundColor)
		return view
	}
}
