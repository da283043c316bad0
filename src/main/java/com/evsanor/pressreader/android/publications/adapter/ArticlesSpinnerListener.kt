/*
 * Handles a pick in the sort-order spinner. It records the chosen position in the shared IntRef.
 * When the sort order differs from the repository's current one, it stores the new order and
 * replays the last query through searchRequests.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

class ArticlesSpinnerListener(private val listener: SearchSpinnerAdapter,
                                        private val selectedPosition: Ref.IntRef,
                              private val articlesAdapter: SearchResultsArticlesAdapter
) : AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: AdapterView<*>?) {}
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Items without a sort order are ignored entirely, so the recorded position stays
        // unchanged.
        listener.getItem(position)?.sortOrder?.also { sortOrder ->
            selectedPosition.element = position
            articlesAdapter.viewModelRef.get()?.searchRepository.run {
                if (sortOrder != currentSortOrder) {
                    currentSortOrder = sortOrder
                    // re-run the last search with the new sort order
                    lastQuery?.let { searchRequests.o(it) }
                }
            }
        }
    }
}
