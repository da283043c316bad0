/*
 * A horizontal RecyclerView that shows one row of book thumbnails and tells a listener once when
 * the end of the row comes near. Every constructor calls initViews. That method pulls the book
 * opener and catalog from the app component, then sets up the horizontal layout, the padding, the
 * spacing and the scroll listener. populate then builds a new HubItemAdapter from those
 * dependencies, restores a saved scroll position and re-arms the end-of-row notification.
 * checkFirstItemsVisible is the only code that fires that notification.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import book.BookOpener as OpenBookHelper
import app.books2.Book
import catalog2.Catalog
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.HubItemAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import velmelio.SpacingItemDecoration
import component.AppComponent
import app.di4.ComponentHolderFactory
import app.ui.support.countRemainingItems
import app.publications4.BooksRowScrollListener
import io.reactivex.disposables.CompositeDisposable

class BooksRowView : RecyclerView {

    /**
     * Called at most once after each populate, when checkFirstItemsVisible finds few items left to
     * scroll.
     */
    interface BooksRowListener {
        fun onFirstItemsVisible()
    }

    /**
     * Set in initViews, which every constructor runs, so both fields are assigned before populate
     * passes them to the adapter.
     */
    lateinit var openBookHelper: OpenBookHelper
    lateinit var booksRepository: Catalog

    /**
     * One instance lives as long as the view and is handed to every adapter that populate creates.
     */
    private val recycledViewPool: CompositeDisposable = CompositeDisposable()

    var idObject: Any? = null
    var booksRowListener: BooksRowListener? = null
    /**
     * populate sets this back to true, and checkFirstItemsVisible clears it when it notifies.
     */
    private var firstLoadPending: Boolean = true

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    /**
     * Null when there is no layout manager; pass the value back to populate as savedState to keep
     * the scroll position across rebinds.
     */
    val recyclerState: Parcelable?
        get() = layoutManager?.onSaveInstanceState()

    /** The row's adapter, which populate sets. */
    val itemAdapter: HubItemAdapter
        get() = adapter as HubItemAdapter

    /**
     * Replaces the adapter on every call instead of reusing it, so the new onBookSelected callback
     * and items always take effect.
     */
    fun populate(thumbnailSize: Point, items: List<HubItem>, highlighted: Boolean, onBookSelected: (Book) -> Unit,
                 savedState: Parcelable?) {
        adapter = HubItemAdapter(thumbnailSize, BookSelectListener(onBookSelected), recycledViewPool,
            openBookHelper, booksRepository)
            .apply {
                submitList(items)
            }
        // Restored after the new adapter is attached, so the position applies to the freshly
        // submitted items.
        layoutManager?.onRestoreInstanceState(savedState)
        firstLoadPending = true

        // Highlighted rows get the standout colour resource; other rows are transparent, so the
        // parent's background shows through.
        setBackgroundColor(
                if (highlighted) {
                    androidx.core.content.ContextCompat.getColor(context, R.color.colorCarouselStandoutBackground)
                } else {
                    Color.TRANSPARENT
                }
        )
    }

    private fun initViews() {
        // Throws ClassCastException if the app's component is not an AppComponent2.
        val appComponent = ComponentHolderFactory.component as app.di4.AppComponent2
        openBookHelper = appComponent.mainMenuCoordinator
        booksRepository = appComponent.userProvider.get()

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val edgePadding = resources.getDimensionPixelOffset(R.dimen.books_edge_padding)
        val middlePadding = resources.getDimensionPixelOffset(R.dimen.books_cell_spacing)

        // Only the first and last items are inset by the edge padding; SpacingItemDecoration
        // spaces the items between them. With clipToPadding off, items still draw inside the
        // padding while scrolling.
        setPadding(edgePadding, 0, edgePadding, 0)
        clipToPadding = false
        addItemDecoration(SpacingItemDecoration(middlePadding))

        addOnScrollListener(BooksRowScrollListener(this))
    }

    /**
     * Adapts the adapter's listener to a plain lambda; position-bound events are ignored.
     */
    private class BookSelectListener(private val callback: (Book) -> Unit) : HubItemAdapter.Listener {
        override fun onPositionBound(position: Int, itemsCount: Int) {}

        override fun onBookSelected(book: Book) {
            callback(book)
        }
    }

    companion object {
        // Notifies the listener once per population when fewer than five items remain to scroll
        internal fun checkFirstItemsVisible(booksRowView: BooksRowView, recyclerView: RecyclerView) {
            // Example: with 3 items remaining and the flag pending, the listener fires once; a
            // later check at 2 does nothing. Negative counts fall outside the range and never
            // fire.
            val remainingItems = recyclerView.countRemainingItems()
            if (remainingItems in 0..4 && booksRowView.firstLoadPending) {
                // The flag is cleared before the callback, so a check the listener itself triggers
                // cannot fire a second time.
                booksRowView.firstLoadPending = false
                booksRowView.booksRowListener?.onFirstItemsVisible()
            }
        }
    }
}
