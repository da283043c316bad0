package com.evsanor.pressreader.android.ui

import android.content.Context
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

/**
 * The order screen's covers of one section (latest issues or supplements): latest issues scroll
 * in one row, the other sections fill a grid as wide as the screen allows.
 */
class OrderSectionGrid(
    isLatestIssue: Boolean,
    val fragment: OrderFragment,
    val isSupplement: Boolean,
    context: Context
) : PublicationsSectionView(context, null) {

    init {
        if (!isLatestIssue) {
            val columns = resources.displayMetrics.widthPixels / (getCellWidth() + getCellSpacing())
            itemsRecycler.layoutManager = GridLayoutManager(context, maxOf(1, columns))
            itemsRecycler.isNestedScrollingEnabled = false
        }
    }

    /** Shows the section's covers for the query, restoring the saved scroll state. */
    fun setData(items: List<HubItemView<*>>, query: String?, state: Parcelable?, mode: NewspaperFilter.Mode) {
        bindPublications(items, query, state, mode)
    }
}
