/*
 * Spinner adapter for publication sort options from SortOptionsViewHolder, laid out with
 * sorting_spinner_item, with each row showing its option's label. The selected index is read from
 * a Ref.IntRef that SortSelectionListener writes, so the drop-down follows the latest choice.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.evsanor.pressreader.android.hc.R
import kotlin.jvm.internal.Ref

class SortSpinnerAdapter(
	private val selectedColor: Int,
	private val backgroundColor: Int,
	context: Context,
	list: MutableList<SortOptionsViewHolder.SortOption>,
	private val selectedPosition: Ref.IntRef
) : ArrayAdapter<SortOptionsViewHolder.SortOption>(
	context,
	R.layout.sorting_spinner_item,
	list
) {
	override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
		val view = super.getDropDownView(position, convertView, parent)
		val textView = view.findViewById<TextView>(android.R.id.text1)
		// Only the row at the shared index gets selectedColor, while the background below is
		// applied to every row.
		if (position == selectedPosition.element) {
			textView.setTextColor(selectedColor)
		}
		textView.setBackgroundColor(backgroundColor)
		return view
	}
}
