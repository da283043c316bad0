/*
 * Shows catalog categories as a horizontally scrolling row and passes a tap on to
 * CategoryListener. The constructor sets the layout, padding and cell spacing. Each call to
 * showCategories builds a new CategoryAdapter that wraps each Category in HubItem.Category, so a
 * call replaces the whole list.
 */
package com.evsanor.pressreader.android.publications.view

import app.publications5.CategoryAdapter
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import velmelio.SpacingItemDecoration as SpaceItemDecoration

class CategoriesView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    var listener: CategoryListener? = null

    init {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        val space = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellMargin = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
        val margin = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
        // Bottom padding is zero, so only the top and sides get spacing.
        setPadding(space, margin, space, 0)
        clipToPadding = false
        addItemDecoration(SpaceItemDecoration(cellMargin))
    }

    fun showCategories(tabId: String?, categories: List<Category>) {
        val width = context.resources.getDimension(R.dimen.category_frame_width).toInt()
        val height = context.resources.getDimension(R.dimen.category_frame_height).toInt()
        // Frame sizes are float dimensions truncated to Int, e.g. 120.7 px becomes 120.
        adapter = CategoryAdapter(categories.map { HubItem.Category(it) }, tabId, null, width, height, 0).apply {
            clickListener = object : CategoryAdapter.OnCategoryClickListener {
                override fun onCategoryClick(category: Category, filter: NewspaperFilter?) {
                    // A null filter from the adapter is replaced by a default NewspaperFilter, so
                    // listeners never get null. If no listener is set, the tap is dropped.
                    this@CategoriesView.listener?.onCategorySelected(category, filter ?: NewspaperFilter())
                }
            }
        }
    }

    interface CategoryListener {
        fun onCategorySelected(category: Category, filter: NewspaperFilter)
    }
}
