/*
 * Shows one horizontal row of publication covers and builds a new adapter each time rows are
 * bound. bindPublications first settles the thumbnail base URL. That happens at once when a URL is
 * cached or there is no current service. Otherwise an asynchronous lookup runs and its answer
 * arrives on the main thread. showPublications then builds the adapter through the open factory
 * chain, submits the rows and reapplies any saved scroll state. Subclasses change the header
 * layout, cell size and adapter by overriding the open getters and factories.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.publications4.PublicationsSectionScrollListener
import app.billing.tasks.ServiceHolder
import app.publications5.BaseNewspaperAdapter
import app.remote.ImageUrlFetcher
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.NewspaperItemFactory
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A horizontally scrolled section of publication covers: [bindPublications] builds the cover
 * adapter (from [createAdapter]) for the given rows, restores the scroll state and tells
 * [listener]; scrolling near the end asks the listener for more. Covers load from
 * [thumbnailBaseUrl]; while it is unknown, the current service's is fetched first.
 */
open class PublicationsSectionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * onSectionBound runs at the end of every bind, once the new adapter holds the rows;
     * onLoadMore has an empty default, so owners only have to implement onSectionBound.
     */
    interface Listener {
        fun onSectionBound(sectionView: PublicationsSectionView)
        fun onLoadMore(sectionView: PublicationsSectionView) {}
    }

    var listener: Listener? = null

    /** The same listener, under the name the issues list uses. */
    var scrollListener: Listener?
        get() = listener
        set(value) { listener = value }
    /**
     * Copied onto each new adapter in showPublications, so a change only reaches the covers at the
     * next bind.
     */
    var haveIssues = false

    /** The thumbnail server the covers load from; null until known. */
    var thumbnailBaseUrl: String? = null
    /**
     * The pending thumbnail URL lookup; it is disposed at the start of every bind so an older
     * lookup's answer cannot show an older bind's rows over a newer one.
     */
    private var baseUrlRequest: Disposable? = null
    /**
     * Collects every URL lookup and is also handed to the default adapter by createSectionModel.
     */
    val subscription = CompositeDisposable()
    val itemsRecycler: RecyclerView

    /** The covers' adapter, once [bindPublications] has built it. */
    val adapter: BaseNewspaperAdapter?
        get() = itemsRecycler.adapter as? BaseNewspaperAdapter

    /**
     * The cover row's scroll position as saved by its layout manager; passing it back into
     * bindPublications restores that position after a rebind.
     */
    val recyclerState: Parcelable?
        get() = itemsRecycler.layoutManager?.onSaveInstanceState()

    /**
     * The header layout is inflated before the recycler is added, so with vertical orientation it
     * sits above the covers; getLayoutId is open and called during construction, so an override
     * runs before the subclass's own fields are initialized.
     */
    init {
        orientation = VERTICAL
        val layoutId = getLayoutId()
        if (layoutId != 0) LayoutInflater.from(context).inflate(layoutId, this)
        itemsRecycler = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            clipToPadding = false
        }
        addView(itemsRecycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        itemsRecycler.addOnScrollListener(PublicationsSectionScrollListener(this))
    }

    /** A layout shown above the covers; 0 for none. */
    open fun getLayoutId(): Int = 0

    /**
     * Cell width and height come from dimension resources and reach createPageSize on every bind.
     */
    open fun getCellWidth(): Int = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)

    open fun getCellHeight(): Int = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)

    open fun getCellSpacing(): Int = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    /**
     * Turns the cell size into the page size the adapter gets; the default keeps it unchanged.
     */
    open fun createPageSize(width: Int, height: Int): Point = Point(width, height)

    open fun createSectionModel(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): BaseNewspaperAdapter =
        NewspaperItemFactory(pageSize, mode, subscription, baseUrl)

    /**
     * showPublications calls this factory; by default it defers to createSectionModel, so a
     * subclass may override either one.
     */
    open fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): BaseNewspaperAdapter =
        createSectionModel(baseUrl, pageSize, mode)

    /**
     * Example: with thumbnailBaseUrl set, or no current service, the rows show at once, and a null
     * URL becomes an empty string; otherwise they show only when fetchThumbnailUrls answers, or
     * with an empty base URL if the lookup fails.
     */
    fun bindPublications(items: List<HubItemView<*>>, query: String?, state: Parcelable?, sort: NewspaperFilter.Mode) {
        baseUrlRequest?.dispose()
        val baseUrl = thumbnailBaseUrl
        val service = ServiceHolder.get()
        if (baseUrl != null || service == null) {
            showPublications(baseUrl.orEmpty(), items, query, state, sort)
            return
        }
        // A successful answer is cached in thumbnailBaseUrl, so later binds skip the lookup.
        baseUrlRequest = ImageUrlFetcher.fetchThumbnailUrls(service)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ url: Any? ->
                thumbnailBaseUrl = url as String
                showPublications(url, items, query, state, sort)
            }, { showPublications("", items, query, state, sort) })
            .also { subscription.add(it) }
    }

    /**
     * Builds a fresh adapter on every call, so the query, the haveIssues flag and the rows always
     * come from the latest bind.
     */
    private fun showPublications(baseUrl: String, items: List<HubItemView<*>>, query: String?, state: Parcelable?, mode: NewspaperFilter.Mode) {
        val adapter = createAdapter(baseUrl, createPageSize(getCellWidth(), getCellHeight()), mode)
        adapter.query = query
        adapter.haveIssues = haveIssues
        itemsRecycler.adapter = adapter
        adapter.submitList(items)
        // The saved position is applied only after the new adapter is set and given its rows; a
        // null state skips the restore.
        if (state != null) itemsRecycler.layoutManager?.onRestoreInstanceState(state)
        listener?.onSectionBound(this)
    }
}
