package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.LayoutMode
import app.publications4.PublicationsListScrollListener
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.HubItemViewAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.disposables.CompositeDisposable as SubscriptionGroup

/**
 * A list of publications (hub rows) as a grid or a list; near its end it asks the listener for
 * more.
 */
class PublicationsListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Asked for the next page when few rows are left below the visible ones. */
    interface Listener {
        fun onLoadMore(view: PublicationsListView)
    }

    var listener: Listener? = null
        private set

    /** Base address of the covers. */
    var baseUrl: String = ""

    @get:JvmName("itemsRecyclerView")
    val itemsRecycler = RecyclerView(context)

    private var haveIssues = false
    private var grid = true

    /** The layout the list toolbar picked: rows for List, a grid for every other mode. */
    var mode: LayoutMode? = null
        set(value) {
            field = value
            val wantGrid = value != LayoutMode.List
            if (wantGrid != grid) {
                grid = wantGrid
                applyLayout()
            }
        }
    private val subscription = SubscriptionGroup()
    private val columns: Int
        get() = if (resources.configuration.smallestScreenWidthDp >= 600) 5 else 3

    private val adapter: HubItemViewAdapter by lazy {
        val width = resources.displayMetrics.widthPixels / columns
        object : HubItemViewAdapter(baseUrl, Point(width, width * 4 / 3), false, subscription,
            NewspaperFilter.Mode.All, null, null) {}
    }

    init {
        itemsRecycler.clipToPadding = false
        itemsRecycler.addOnScrollListener(PublicationsListScrollListener(this))
        addView(itemsRecycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        applyLayout()
    }

    fun getItemsRecycler(): RecyclerView = itemsRecycler

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** The rows are issues (dated covers) rather than titles. */
    fun setHaveIssues(haveIssues: Boolean) {
        this.haveIssues = haveIssues
    }

    /** Space above the first row (under a toolbar). */
    fun setTopOffset(offset: Int) {
        itemsRecycler.setPadding(itemsRecycler.paddingLeft, offset, itemsRecycler.paddingRight, itemsRecycler.paddingBottom)
    }

    /** Shows the rows, in a grid unless the layout says list. */
    fun updateItems(items: List<HubItemView<*>>, layout: Any?, type: Any?) {
        val wantGrid = layout?.toString()?.equals("List", ignoreCase = true) != true
        if (wantGrid != grid) {
            grid = wantGrid
            applyLayout()
        }
        if (itemsRecycler.adapter !== adapter) itemsRecycler.adapter = adapter
        adapter.submitList(items)
    }

    fun showItems(items: List<HubItemView<*>>, query: String?, layout: Any?) = updateItems(items, layout, null)

    /** Search results: the publications found for the query. */
    fun updatePublications(items: List<*>, query: String?, byService: Any?) {
        updateItems(items.filterIsInstance<HubItemView<*>>(), null, null)
    }

    private fun applyLayout() {
        itemsRecycler.layoutManager = if (grid) GridLayoutManager(context, columns) else LinearLayoutManager(context)
    }
}
