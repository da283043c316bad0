/*
 * Relays a custom category click to the filter view's listener, passing the result of
 * filter.clone() with its category set from the original filter; nothing happens while that
 * listener is null.
 */
package com.evsanor.pressreader.android.publications.view

import catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.publications5.CustomCategoryAdapter

class CategoryListenerAdapter(
        val filterView: PublicationsFilterView
): CustomCategoryAdapter.OnCustomCategoryClickListener {
    override fun onCustomCategoryClick(category: Category, filter: NewspaperFilter) {
        val newFilter = filter.clone().also { it.category = filter.category }
        filterView.listener?.onPublicationSelected(category, newFilter)
    }
}
