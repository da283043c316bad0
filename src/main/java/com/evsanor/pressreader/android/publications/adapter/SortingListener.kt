package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref
import search.SearchQuery

/**
 * The article sort spinner of the search results: a new order is stored on the search repository
 * and the current article search runs again in it (the order the spinner shows stays in [selected]).
 */
class SortingListener(
    private val sortingAdapter: SearchSpinnerAdapter,
    private val selected: Ref.IntRef,
    private val adapter: SearchResultsArticlesAdapter
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val sorting = sortingAdapter.getItem(position)?.sorting ?: return
        selected.element = position
        val viewModel = adapter.viewModelRef.get() ?: return
        val searchRepository = viewModel.searchRepository
        // Picking the order already in use does nothing.
        if (sorting != searchRepository.articlesSortOrder) {
            searchRepository.articlesSortOrder = sorting
            if (searchRepository.query.isNotEmpty()) {
                viewModel.setSearchParams(SearchQuery(searchRepository.query, 0))
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
