/*
 * Reacts to a sort choice in the spinner by recording its position and pushing the new order to
 * the search view model. It shares the selected-position Ref.IntRef with the spinner adapter, so
 * the drop-down highlights the latest choice. It holds the view model only weakly, so the listener
 * does not keep it alive.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import app.publications.hub.SearchViewModel
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class SortSelectionListener(
	private val adapter: SortSpinnerAdapter,
	private val selectedPosition: Ref.IntRef,
	private val presenterRef: WeakReference<SearchViewModel>
) : AdapterView.OnItemSelectedListener {
	override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
		// If the adapter has no item at this position, this returns before the shared index is
		// touched.
		val sorting = adapter.getItem(position)?.sorting ?: return
		selectedPosition.element = position
		// The index is stored before this check, so it changes even when the view model has
		// already been collected.
		val presenter = presenterRef.get() ?: return
		val searchRepository = presenter.searchRepository
		// Picking the order already in use does nothing more; for example, choosing Alphabet while
		// sorting is Alphabet.
		if (sorting != searchRepository.publicationVM.sorting) {
			// With a query the search is re-run in the new order, otherwise the order is only remembered
			val text = searchRepository.publicationVM.currentFilter.searchText ?: ""
			if (text.isNotEmpty()) {
				// On this path the order travels inside the new query, and the sorting field is
				// not assigned here.
				searchRepository.publicationVM.query.setValue(
					PublicationsSearchQuery(
						text,
						sorting
					)
				)
			} else {
				searchRepository.publicationVM.sorting = sorting
			}
		}
	}

	override fun onNothingSelected(parent: AdapterView<*>?) {
	}

}
