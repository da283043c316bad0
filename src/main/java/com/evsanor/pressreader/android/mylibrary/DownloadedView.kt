/*
 * Shows the downloaded library items in a RecyclerView whose layout switches between a grid and a
 * list. init inflates the layout, reads the grid column count and finds the recycler, placeholder
 * and progress bar. bind then picks the layout manager, sets padding and works out a thumbnail
 * size from the screen width. It stores that size in the view model, installs a ThumbnailAdapter
 * and subscribes to the model's items on the main thread. The adapter reads the thumbnail size
 * back from the same view model when binding grid cells. Each bind disposes the previous items
 * subscription before making a new one.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bookitems.MyLibraryBookItem as BookItem
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryListItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.actions2.ConsumerDelegate
import app.access.IssueSettings
import app.layout.decor.BottomSpacingItemDecoration
import app.di4.AppContainer
import display.DisplayUtils
import app.disposables.RxDisposables
import functions.Defaults
import app.library.MyLibraryItem
import app.banner.LayoutMode
import app.book.DownloadListBinder
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.autodownload.LibraryItemThumbnail
import app.publications3.MyLibraryViewModel

class DownloadedView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    val recyclerView: RecyclerView?
    val placeholderView: View?
    val progressBar: ProgressBar?
    val columnCount: Int
    /**
     * Observer of the current items subscription, kept so the next bind can dispose it.
     */
    var subscriptionDisposable: Disposable? = null
    /**
     * Grid mode uses columnCount columns. List mode uses a single-column linear layout, or in
     * compact mode a grid with the list column resource. Any other mode keeps the current layout
     * manager.
     */
    private fun setMode(mode: LayoutMode) {
        val rv = recyclerView ?: return
        val layoutManager: RecyclerView.LayoutManager?
        if (mode == LayoutMode.Grid) {
            layoutManager = GridLayoutManager(rv.context, columnCount)
        } else if (mode == LayoutMode.List) {
            layoutManager = if (!AppContainer.instance().serviceRegistry.isCompactMode()) {
                LinearLayoutManager(rv.context)
            } else {
                val columns = rv.resources.getInteger(R.integer.download_list_view_columns)
                GridLayoutManager(rv.context, columns)
            }
        } else {
            return
        }
        rv.layoutManager = layoutManager
    }

    /**
     * May be called again with a new view model or mode; each call replaces the layout manager,
     * adapter and items subscription.
     */
    fun bind(itemsViewModel: MyLibraryViewModel, mode: LayoutMode, compositeSubscription: CompositeDisposable) {
        setMode(mode)
        val compactLayoutMode = AppContainer.instance().serviceRegistry.isCompactMode()
        val displaySize = DisplayUtils.getScreenSize(
            context
        )
        val width = displaySize.x
        // canvasW takes the y component of the screen size and is stored below as pageCount.
        val canvasW = displaySize.y
        val isTablet = DisplayUtils.isTablet()
        // The side padding is 40dp only on a tablet outside compact mode and 20dp otherwise. The
        // top padding is 12dp on tablets and 20dp elsewhere.
        val padL = DisplayUtils.dpToPx(if (isTablet && !compactLayoutMode) 40 else 20)
        val padT = DisplayUtils.dpToPx(if (isTablet) 12 else 20)
        // In list mode the right edge (the third setPadding argument) gets the same padding as the
        // left; in grid mode it gets 0.
        val padB = if (mode == LayoutMode.List) padL else 0
        // With no recycler found, bind does nothing beyond setMode.
        if (recyclerView != null) {
            recyclerView.setPadding(padL, padT, padB, 0)
            // With clipping off, rows scroll through the padded area instead of being cut at its
            // edge.
            recyclerView.setClipToPadding(false)
            val navBarWidth = recyclerView.resources.getDimension(R.dimen.nav_bar_side_fixed_size)
            val divider = recyclerView.resources.getDimension(R.dimen.keyline_1)
            // Works out the thumbnail width per grid cell: the usable width split by columnCount,
            // minus one keyline divider and the left padding. Take width 1200, nav bar 80, 4
            // columns, divider 16 and padL 40: 1120 / 4 = 280, then 280 - 16 - 40 = 224.
            val selectedIndex = ((width - navBarWidth) / columnCount).toInt() - divider.toInt() - padL
            val adapter = ThumbnailAdapter(itemsViewModel, mode, compositeSubscription).apply {
                // Stable ids come from getItemId, which lets RecyclerView match rows across data
                // updates.
                setHasStableIds(true)
            }
            recyclerView.adapter = adapter
            // The view model's fields are used as they stand: pageNumber gets the screen width,
            // pageCount the height, and selectedIndex the thumbnail width.
            itemsViewModel.pageNumber = width
            itemsViewModel.pageCount = canvasW
            itemsViewModel.selectedIndex = selectedIndex
            // The height keeps a 1.29 ratio to the width and is truncated, so a width of 224 gives
            // 288 (from 288.96).
            itemsViewModel.lastIndex = (selectedIndex * 1.29f).toInt()
            // Disposing the old observer first stops a second bind from leaving two subscriptions
            // delivering items to this view.
            subscriptionDisposable?.let { RxDisposables.dispose(it) }
            val itemsObservable = itemsViewModel.itemsState.observeOn(AndroidSchedulers.mainThread())
            // Each item state goes to a ConsumerDelegate wrapping a DownloadListBinder for this
            // view. Errors and completion go to the shared Defaults handlers, and the subscribe
            // hook does nothing.
            val observer = LambdaObserver(
                ConsumerDelegate(10, DownloadListBinder(this)),
                Defaults.onError,
                Defaults.onComplete,
                Functions.emptyConsumer()
            )
            itemsObservable.subscribe(observer)
            // LambdaObserver is itself the Disposable, so keeping it is enough to cancel later.
            subscriptionDisposable = observer
        }
    }

    /**
     * Renders items as list rows or grid thumbnails according to the mode fixed at construction.
     * Rows bound while the view model is null show a placeholder.
     */
    class ThumbnailAdapter(
        val myLibraryVm: MyLibraryViewModel?,
        val mode: LayoutMode,
        val compositeSubscription: CompositeDisposable
    ) : RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>() {
        class ThumbnailViewHolder(val thumbnailView: ThumbnailView) :
            RecyclerView.ViewHolder(thumbnailView) {
            val thumbnailImage: View? = thumbnailView.findViewById(R.id.thumbnail)
        }

        var items: List<IssueSettings>? = null

        override fun getItemCount(): Int {
            // A null list counts as empty.
            return items?.let { it.size } ?: return 0
        }

        override fun getItemId(position: Int): Long {
            val item = items?.get(position)
            // MyLibraryItem is checked before the general IssueSettings branch, so such items use
            // their issue key; other settings use cid, and a null entry yields 0.
            val id = when (item) {
                is MyLibraryItem -> item.getIssueKey()
                is IssueSettings -> item.cid
                null -> 0
            }
            // The id is the key's hashCode widened to Long, so items with equal keys share an id,
            // and a null key gives 0.
            return id?.hashCode()?.toLong() ?: 0
        }

        override fun onViewRecycled(thumbnailViewHolder: ThumbnailViewHolder) {
            super.onViewRecycled(thumbnailViewHolder)
            // Resets the thumbnail so a recycled holder carries nothing of its previous item into
            // its next bind.
            thumbnailViewHolder.thumbnailView.resetThumbnail()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ThumbnailViewHolder {
            val thumbnailView: ThumbnailView
            // The view class follows the adapter's mode, not viewType, so one adapter produces
            // only one kind of view.
            thumbnailView = if (mode == LayoutMode.List) {
                MyLibraryListItemView(viewGroup.context, null).apply { usingSelectionFrame = true }
            } else {
                MyLibraryThumbnailView(viewGroup.context, null).apply { usingSelectionFrame = true }
            }
            return ThumbnailViewHolder(thumbnailView)
        }

        override fun onBindViewHolder(thumbnailViewHolder: ThumbnailViewHolder, position: Int) {
            // Only grid cells are resized, to selectedIndex by lastIndex from bind; a zero in
            // either leaves the layout size alone.
            if (mode == LayoutMode.Grid && myLibraryVm != null) {
                val canvasSize = Point(myLibraryVm.selectedIndex, myLibraryVm.lastIndex)
                if (canvasSize.x != 0 && canvasSize.y != 0) {
                    val view = thumbnailViewHolder.thumbnailImage
                    if (view != null) {
                        val params = view.layoutParams as ViewGroup.LayoutParams
                        if (params.width != canvasSize.x || params.height != canvasSize.y) {
                            params.width = canvasSize.x
                            params.height = canvasSize.y
                        }
                        // Reassigning the params makes the view lay out again at the new size.
                        view.layoutParams = params
                    }
                }
            }
            val items = items
            // Without a view model or a list, the row hides its control panel and shows the
            // publications placeholder instead of binding data.
            if (myLibraryVm == null || items == null) {
                val view = thumbnailViewHolder.thumbnailView
                view.findViewById<LinearLayout>(R.id.control_panel).visibility = View.GONE
                (view.findViewById<View>(R.id.thumbnail) as ImageView).setBackgroundResource(R.drawable.publications_placholder)
                return
            }
            val itemData = items[position]
            val view = thumbnailViewHolder.thumbnailView
            // Books show an author line, and other items a date line.
            val isBook = itemData is BookItem
            view.showDate = !isBook
            view.showAuthor = isBook
            view.fakeThumbnailBackground = R.drawable.books_placeholder
            view.fakeThumbnailName = true
            view.fakeThumbnailAuthor = true
            view.thumbnailFitXy = true
            // Per-item data and shared view-model state (query, thumbnail size, selection, sign-in
            // and helpers) are packed into one LibraryItemThumbnail for the view.
            view.bind(
                LibraryItemThumbnail(
                    itemData,
                    compositeSubscription,
                    myLibraryVm.query,
                    myLibraryVm.selectedIndex,
                    myLibraryVm.lastIndex,
                    myLibraryVm.selectedBooks,
                    myLibraryVm.signedIn,
                    myLibraryVm.openBookHelper,
                    myLibraryVm.booksRepository
                )
            )
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    init {
        // The layout is inflated into this FrameLayout itself, so the lookups below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.my_library_view_expanded, this)

        val typedValue = TypedValue()
        // The resolved integer is read from TypedValue.data; passing true follows a resource
        // reference to its final value.
        resources.getValue(R.integer.download_expanded_view_cols, typedValue, true)
        columnCount = typedValue.data
        Log.d("DeviceInfo", "Columns = $columnCount")
        // This is the starting layout manager; bind replaces it through setMode.
        val layoutManager = GridLayoutManager(context, columnCount)

        placeholderView = findViewById(R.id.downloads_placeholder)

        recyclerView = findViewById<RecyclerView>(R.id.downloads_recycler_view)?.apply {
            this.layoutManager = layoutManager
            // The decoration is given one keyline, truncated to whole pixels.
            addItemDecoration(BottomSpacingItemDecoration(resources.getDimension(R.dimen.keyline_1).toInt()))
        }
        progressBar = findViewById(R.id.progress_bar)
    }
}
