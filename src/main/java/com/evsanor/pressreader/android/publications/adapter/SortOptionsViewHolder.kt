/*
 * Hub view holder that builds the publication sort choices, each a localized label paired with a
 * repository sort order. SortOption.toString returns the label, so an ArrayAdapter such as
 * SortSpinnerAdapter shows it as the row text.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import app.catalog8.PublicationRepository
import com.evsanor.pressreader.android.hc.R

class SortOptionsViewHolder(itemView: View) : HubItemViewAdapter.ItemViewHolder(itemView) {

	/**
	 * The list order sets the spinner positions: 0 is relevance, 1 is alphabet and 2 is publishing
	 * date.
	 */
	val options = listOf(
		SortOption(
			itemView.context.getString(R.string.most_relevant),
			PublicationRepository.SortOrder.Relevance
		),
		SortOption(
			itemView.context.getString(R.string.sort_alphabet),
			PublicationRepository.SortOrder.Alphabet
		),
		SortOption(
			itemView.context.getString(R.string.most_recently_published),
			PublicationRepository.SortOrder.PublishingDate
		),
	)

	class SortOption(val label : String, val sorting : PublicationRepository.SortOrder) {
		override fun toString(): String {
			return label
		}
	}
}
