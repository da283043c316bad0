/*
 * Shows publications in a vertical grid inside a FrameLayout. Items come either from a paged
 * adapter fed by the view model's local issues or from a details adapter given a fixed newspaper
 * list. The constructor inflates the layout and sets up the grid, its span lookup, bottom spacing
 * and horizontal padding. bindPublications waits for layout, then sizes cells from the measured
 * width and installs the right adapter. scrollToDate either scrolls now or stores a retry that
 * runs after the next adapter is installed. onClear holds the paged observer's cleanup and runs on
 * rebind or detach.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.HubItemViewAdapter as PublicationAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import app.layout.decor.BottomSpacingItemDecoration
import androidx.core.view.doOnLayout as doOnLaidOut
import paging.PagedPublicationAdapter
import app.publications4.DetailsSpanSizeLookup
import app.publications4.PublicationDetailsLambda
import app.publications4.PublicationsLiveDataObserver
import app.publications.hub.PublicationViewModel
import java.util.Date
import io.reactivex.disposables.CompositeDisposable

class PublicationDetailsView : FrameLayout {

    lateinit var itemsRecycler: RecyclerView
    private val viewPool: CompositeDisposable = CompositeDisposable()
    var scrollToDateAction: (() -> Unit)? = null
    var onClear: (() -> Unit)? = null

    var paged = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.publications_list_view, this)
        if (view != null) {
            itemsRecycler = findViewById(R.id.publications_detailed_items_view)
            // Drops any decorations already present, so only the bottom spacing added below
            // applies.
            while (itemsRecycler.itemDecorationCount > 0) {
                itemsRecycler.removeItemDecorationAt(0)
            }
            val columnsCount = resources.getInteger(R.integer.publications_column_count)
            itemsRecycler.layoutManager = GridLayoutManager(context, columnsCount).apply {
                orientation = GridLayoutManager.VERTICAL
                spanSizeLookup = DetailsSpanSizeLookup(this@PublicationDetailsView, columnsCount)
            }
            itemsRecycler.addItemDecoration(BottomSpacingItemDecoration(verticalCellSpacing)
                .apply {
                    // Views of this class get no bottom spacing.
                    ignoredViewClasses = arrayListOf<Class<out View>>(ServiceSelectionFrameLayout::class.java)
                })

            applyPadding()
        }
    }

    /**
     * These property initializers run before the constructor body despite being declared below it,
     * so applyPadding sees them set. A value of 0 or less means the dimension resource is used
     * instead.
     */
    private var edgePadding = -1

    private val verticalCellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)

    private var itemSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    fun bindPublications(newspapers : List<HubItem.Newspaper>,
                         lifecycleOwner : LifecycleOwner,
                         viewModel : PublicationViewModel,
                         paged: Boolean,
                         showTitle : Boolean = false,
                         showAuthor : Boolean = true,
                         replaceTitleWithDate : Boolean = false) {

        val adapter = itemsRecycler.adapter

        // The adapter is rebuilt only when the current one is not a HubItemViewAdapter or the
        // paged mode has changed; otherwise the call changes neither the adapter nor its list.
        val requiredAdapterCreation = adapter !is PublicationAdapter || this.paged != paged
        this.paged = paged

        if (requiredAdapterCreation) {
            // Cell size needs the measured width, so the work runs now if the view is laid out,
            // otherwise after the next layout.
            doOnLaidOut {
                // Runs the previous paged observer's cleanup before a new adapter replaces it.
                onClear?.invoke()
                onClear = null
                val columnsCount = resources.getInteger(R.integer.publications_column_count)
                // Example: width 1080, padding 32 and 16, spacing 16 over 3 columns gives
                // (1080-32-16-48)/3 = 328 wide and (328*1.29) = 423 high.
                val itemWidth = (measuredWidth - itemsRecycler.paddingLeft - itemsRecycler.paddingRight
                        - itemSpacing * columnsCount) / columnsCount
                // thumbnail height to width ratio
                val itemHeight = (itemWidth * 1.29f).toInt()

                if (this.paged) {
                    val adapter = PagedPublicationAdapter(
                        Point(itemWidth, itemHeight),
                        viewPool,
                        lifecycleOwner,
                        viewModel,
                        showTitle
                    )
                    adapter.paged = true

                    itemsRecycler.adapter = adapter
                    viewModel.localIssues.observe(lifecycleOwner, PublicationsLiveDataObserver(this, viewModel, 0))
                    // Kept so the next rebind or onDetachedFromWindow can run it.
                    onClear = PublicationDetailsLambda(this, lifecycleOwner, viewModel)
                } else {
                    itemsRecycler.adapter = PublicationDetailsAdapter(
                        Point(itemWidth, itemHeight),
                        viewPool,
                        lifecycleOwner,
                        viewModel,
                        showTitle,
                        NewspaperFilter.Mode.All,
                        showAuthor,
                        replaceTitleWithDate
                    )

                    // Only the non-paged path uses the newspapers argument.
                    val hubItemViews = toHubItemViewPublications(newspapers)
                    (itemsRecycler.adapter as PublicationAdapter).submitList(hubItemViews)
                }

                // Posted so a pending scrollToDate runs on a later message-loop turn, after the
                // new adapter is attached; it runs once and is then cleared.
                itemsRecycler.post {
                    scrollToDateAction?.also {
                        it()
                        scrollToDateAction = null
                    }
                }
            }
        }
    }

   /**
    * Compares dates with Date equality, which includes milliseconds, and scrolls to each match, so
    * the last match wins. A list that is present but has no match does nothing; with no paged
    * adapter or no list, the call is stored for bindPublications to retry.
    */
   fun scrollToDate(date: Date) {
       (itemsRecycler.adapter as? PagedPublicationAdapter)
           ?.currentList?.forEachIndexed { index, hubItemView ->
               when (hubItemView) {
                   is HubItemView.Publication -> {
                       // Throws if a publication's first item is not a newspaper.
                       val firstItem = hubItemView.firstItem() as HubItem.Newspaper
                       if (firstItem.newspaper.issueDate == date) {
                           itemsRecycler.scrollToPosition(index)
                       }
                   }
                   else -> {

                   }
               }
           } ?: run {
               scrollToDateAction = { scrollToDate(date) }
       }
    }

    fun setRecyclerHorizontalPaddings(edgePadding : Int, itemSpacing : Int) {
        this.edgePadding = edgePadding
        this.itemSpacing = itemSpacing
        applyPadding()
    }

    private fun applyPadding() {
        val padding = if (edgePadding > 0) edgePadding else {
            resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        }
        // Example: edge 32 and spacing 16 give left 32 and right 16; the width formula in
        // bindPublications then leaves two edges plus columns-1 gaps.
        itemsRecycler.setPadding(padding, itemsRecycler.paddingTop, padding - itemSpacing, itemsRecycler.paddingBottom)
    }

    /**
     * Clears the disposables and runs the observer cleanup, so nothing stays bound once the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewPool.clear()
        onClear?.invoke()
        onClear = null
    }

    /**
     * Changes only the bottom padding and keeps the other three sides.
     */
    fun setBottomOffset(value: Int) {
        itemsRecycler.setPadding(itemsRecycler.paddingLeft,
            itemsRecycler.paddingTop, itemsRecycler.paddingRight, value)
    }

    /**
     * Changes only the top padding and keeps the other three sides.
     */
    fun setTopOffset(value: Int) {
        itemsRecycler.setPadding(itemsRecycler.paddingLeft,
            value, itemsRecycler.paddingRight, itemsRecycler.paddingBottom)
    }
}
