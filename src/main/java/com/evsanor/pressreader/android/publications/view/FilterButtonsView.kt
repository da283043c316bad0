/*
 * A horizontal RecyclerView of filter buttons that reports a tap, together with the tapped view,
 * to FilterButtonListener. In init it takes a Catalog and an AppConfiguration from the global
 * component holder, before it sets layout and spacing. Both are handed to each FilterButtonAdapter
 * that setFilters creates. Each setFilters call replaces the adapter.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import app.factories.AppConfiguration
import velmelio.SpacingItemDecoration as SpaceItemDecoration
import app.di4.AppComponent2
import app.di4.ComponentHolderFactory
import app.banner.FilterButtonAdapter
import app.banner.FilterItem
import app.banner.ItemSizing
import catalog2.Catalog

class FilterButtonsView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    var listener: FilterButtonListener? = null

    lateinit var appConfiguration: AppConfiguration

    lateinit var booksRepository: Catalog

    init {
        // The cast throws ClassCastException if the global component is not an AppComponent2, so
        // this view can only be built after that component is installed.
        val holder = (ComponentHolderFactory.component as AppComponent2)
        booksRepository = holder.userProvider.get()
        // checkNotNull throws IllegalStateException when getAccountSession returns null, which
        // makes construction fail.
        appConfiguration = checkNotNull(holder.component.getAccountSession())

        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        val space = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellMargin = resources.getDimensionPixelOffset(R.dimen.publications_filter_cell_spacing)
        setPadding(space, 0, space, 0)
        clipToPadding = false
        addItemDecoration(SpaceItemDecoration(cellMargin))
    }

    fun setFilters(filters: List<HubItem.Filter>) {
        // Only the FilterItem of each HubItem.Filter is kept, in the same order. The list is
        // presized to the input size.
        val arrayList: ArrayList<FilterItem> =
            ArrayList(filters.size)
        filters.forEach {
            arrayList.add(it.item)
        }
        adapter = FilterButtonAdapter(
            context,
            arrayList,
            ItemSizing(context, true),
            booksRepository,
            appConfiguration
        ).apply {
            // The adapter reads this view's listener at tap time, so a listener assigned after
            // setFilters still receives clicks.
            listener = FilterButtonAdapter.FilterListener { item, view ->
                this@FilterButtonsView.listener?.onFilterClicked(item, view)
            }
        }
    }

    interface FilterButtonListener {
        fun onFilterClicked(item: FilterItem, view: View)
    }
}
