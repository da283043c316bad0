/*
 * Shows book search results in a grid and asks for more pages as the user scrolls toward the end.
 * The view model's query LiveData feeds onChanged, which maps each result state onto the adapter
 * and records in hasMore whether another page may exist. The adapter reports bound positions to
 * onPositionBound, which starts the next paged request through the catalog and merges it into the
 * same LiveData, closing the loop. The constructor that takes the book opener and catalog is the
 * one that installs the adapter, and detaching saves the scroll state and clears the shared
 * disposables.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.books2.Book
import catalog2.Catalog
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.HubItemAdapter as BooksAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.layout.decor.BottomSpacingItemDecoration
import app.di4.AppContainer
import app.publications.hub.MergeIssuesLambda
import app.publications.hub.SearchViewModel
import app.publications.hub.ServerErrorHandler
import listing.BooksSpanSizeLookup
import app.publications4.PublicationsLiveDataObserver
import book.BookOpener as OpenBookHelper
import app.access.Resource
import java.lang.ref.WeakReference
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.books2.BookPagedResult

/**
 * Acts both as the LiveData observer for search results and as the adapter's listener, so data and
 * paging requests meet in one object.
 */
class SearchResultsBooksView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    Observer<Any?>, BooksAdapter.Listener {
    private val verticalSpacing =
        resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    private val cellSpacing =
        resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
    private val edgePadding = -1
    private val disposables = CompositeDisposable()
    private val loader = PublicationsLiveDataObserver(this, context, 1)
    /**
     * Held weakly, so every use goes through get() and silently does nothing once the view model
     * is gone.
     */
    var viewModel: WeakReference<SearchViewModel?> = WeakReference(null)
    val viewStateKey = "booksTab"
    /**
     * Starts true so the first bind can page; onChanged sets it from each result and
     * onPositionBound reads it before asking for more.
     */
    private var hasMore = true
    private lateinit var loadingStatusView: LoadingStatusView
    lateinit var itemsRecycler: RecyclerView
    private var openBookHelper: WeakReference<OpenBookHelper?>? = null
    private var booksRepository: WeakReference<Catalog?>? = null
    var onClear: (() -> Unit)? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.search_results_publications_view, this)?.apply {
                loadingStatusView =
                    findViewById(R.id.search_results_publications_loading_status_view)
                itemsRecycler = findViewById(R.id.search_results_publications_items_view)
                // Removes index 0 until none are left, so the bottom spacing added below is the
                // only decoration even if the layout brought its own.
                while (itemsRecycler.itemDecorationCount > 0) {
                    itemsRecycler.removeItemDecorationAt(0)
                }
                val columnCount = resources.getInteger(R.integer.publications_column_count)
                val defaultLayoutManager = GridLayoutManager(context, columnCount).apply {
                    setOrientation(GridLayoutManager.VERTICAL)
                    spanSizeLookup = BooksSpanSizeLookup(this@SearchResultsBooksView, columnCount)
                }
                itemsRecycler.layoutManager = defaultLayoutManager
                itemsRecycler.addItemDecoration(
                    BottomSpacingItemDecoration(verticalSpacing).apply {
                        ignoredViewClasses = arrayListOf<Class<*>>(ServiceSelectionFrameLayout::class.java)
                    }
                )
                // edgePadding is -1, so this takes the else branch and the padding always comes
                // from the edge padding dimension.
                val padding = if (edgePadding > 0) {
                    edgePadding
                } else {
                    resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                }
                // The right side is reduced by the cell spacing, for example 16px edge padding
                // with 8px cell spacing gives 16px left and 8px right.
                itemsRecycler.setPadding(
                    padding, itemsRecycler.paddingTop,
                    padding - cellSpacing, itemsRecycler.paddingBottom
                )
            }
    }

    override fun onPositionBound(position: Int, lastIndex: Int) {
        viewModel.get()?.run {
            val limit = searchLimit
            // Request the next page once the bound position gets close to the end of the list
            if (position > lastIndex - limit / 2 && this@SearchResultsBooksView.hasMore) {
                querySuggestions.apply {
                    // Skipping while already loading keeps repeated binds near the end from
                    // starting duplicate page requests.
                    if (value !is Resource.Loading<*>) {
                        val bag = value?.data as List<Book>?
                        value = value?.let { Resource.loading(it, true) }
                        val currentQuery =
                            currentQuery
                        val nextPageToken = nextPageToken
                        val single = booksRepository.openHub(limit, currentQuery, nextPageToken)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onTerminateDetach()
                        // The current list is captured in bag before the request so the success
                        // handler can merge the new page onto it.
                        val observer = ConsumerSingleObserver<Any>(
                            Consumer { MergeIssuesLambda(bag, this@run)(it as BookPagedResult) },
                            Consumer { ServerErrorHandler(this@run)(it) }
                        )
                        single.subscribe(observer)
                        // Added to the view model's disposables, so clearing those cancels an
                        // in-flight page request.
                        suggestionDisposables.add(observer)
                    }
                }
            }
        }
    }

    override fun onBookSelected(book: Book) {
        viewModel.get()?.run {
            focusedItem.value = book
            AppContainer.instance().lifecycleTracker.onSearchBookClicked(false)
        }
    }

    override fun onChanged(t: Any?) {
        val result = t as Resource<Any?>
        val adapter = itemsRecycler.adapter as BooksAdapter
        when (result) {
            is Resource.Loading<Any?> -> {
                // A null collection makes isEmpty() null, which also counts as empty, so the grid
                // is cleared only when the loading state carries no items.
                if (result.data == null || (result.data as Collection<*>?)?.isEmpty() != false) {
                    adapter.submitList(
                        null
                    )
                }
            }
            is Resource.Success<Any?> -> {
                adapter.submitList((result.data as Iterable<Book>).map { HubItem.SingleBook(it) })
                // A stale success leaves paging open; a fresh one stops further page requests.
                hasMore = result.stale
            }
            is Resource.Idle<Any?> -> {
                hasMore = false
                adapter.submitList(null)
                adapter.notifyDataSetChanged()
            }
            else -> {
                // Any other state, such as an error, stops paging but leaves the current list
                // shown.
                hasMore = false
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.get()?.run {
            // Stores the grid's scroll state under booksTab so a later view can restore it from
            // the view model.
            seenPublications?.put(viewStateKey, itemsRecycler.layoutManager?.onSaveInstanceState())
        }
        // These disposables were handed to the adapter, so clearing them also stops its
        // subscriptions.
        disposables.clear()
        onClear?.invoke()
        // Nulled after the call so the clear callback runs once per set.
        onClear = null
    }

    fun setBottomOffset(offset: Int) {
        itemsRecycler.apply {
            // Only the bottom padding changes; the other three sides keep their current values.
            setPadding(paddingLeft, paddingTop, paddingRight, offset)
        }
    }

    fun setTopOffset(offset: Int) {
        itemsRecycler.apply {
            setPadding(paddingLeft, offset, paddingRight, paddingBottom)
        }
    }

    constructor(context: Context, openBookHelper: OpenBookHelper, booksRepository: Catalog) : this(
        context,
        null
    ) {
        // Both are held weakly, so the view does not keep the opener or the catalog alive.
        this.openBookHelper = WeakReference(openBookHelper)
        this.booksRepository = WeakReference(booksRepository)
        // The grid's adapter (onChanged submits to it), with the books carousel's cell size.
        itemsRecycler.adapter = BooksAdapter(
            android.graphics.Point(
                resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width),
                resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
            ), this, disposables, openBookHelper, booksRepository
        )
    }

    companion object {
        const val NO_TAG_OFFSET = 0
    }
}
