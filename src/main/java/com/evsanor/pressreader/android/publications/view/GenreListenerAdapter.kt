package com.evsanor.pressreader.android.publications.view

import app.books2.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.publications5.BookCategoryAdapter

/**
 * Routes book genre clicks to onItemSelected on the filter view's listener.
 */
class GenreListenerAdapter(
        val filterView: PublicationsFilterView
): BookCategoryAdapter.CategoryListener {
    override fun onCategoryClick(category: Category, filter: NewspaperFilter) {
        filterView.listener?.onItemSelected(category, filter)
    }
}
