/*
 * Shows interest search results in a grid whose items, observers and scroll state are set up by
 * the companion's bind, not by the constructor. Construction inflates the layout with the
 * day/night theme and finds the status view and recycler, so bind must come afterwards. bind
 * builds the adapter, layout manager, spacing and scroll listener, restores the scroll position
 * saved under interestsTab, and subscribes two observers to the view model's card and item
 * LiveData for the given lifecycle owner. Detaching saves the scroll position back and runs the
 * onClear callback made from those observers, once.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.layout.decor.BottomSpacingItemDecoration
import app.publications.hub.SearchViewModel
import app.publications5.PublicationsSearchObserver
import app.publications5.SearchResultObserver
import app.publications5.SearchResultsInterestAdapter
import app.publications4.InterestsObserversLambda
import app.publications4.InterestsScrollListener
import app.publications4.SingleSpanSizeLookup
import app.nav.FragmentHost
import java.lang.ref.WeakReference

/**
 * A [FrameLayout] that shows interest search results in a grid.
 */
class SearchResultsInterestsView(activity: FragmentHost) :
        FrameLayout(ContextThemeWrapper(activity as Context, R.style.Theme_Pressreader_Base_DayNight)) {

    lateinit var loadingStatusView: LoadingStatusView
    private lateinit var itemsRecycler: RecyclerView
    var onClear: (() -> Unit)? = null

    var viewModel: WeakReference<SearchViewModel> = WeakReference(null)

    /**
     * The adapter for displaying search results
     */
    var adapter: SearchResultsInterestAdapter? = null

    private val viewStateKey = "interestsTab"

    init {
        LayoutInflater.from(ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight))
                .inflate(R.layout.search_results_interests_view, this)?.apply {
                    loadingStatusView = findViewById(R.id.search_results_interests_loading_status_view)
                    itemsRecycler = findViewById(R.id.search_results_interests_items_view)
                }

        // Lets rows scroll through the top padding set in bind instead of being cut off at it.
        clipToPadding = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.get()?.run {
            // Saved here and read back by bind through the same key, so a rebind returns to the
            // same scroll position.
            seenPublications?.put(viewStateKey, itemsRecycler.layoutManager?.onSaveInstanceState())
        }
        onClear?.invoke()
        onClear = null
    }

    companion object {
        const val DEFAULT_VALUE = 0

        fun bind(view: SearchResultsInterestsView,
                 lifecycleOwner: LifecycleOwner,
                 vm: SearchViewModel) {

            view.apply {
                viewModel = WeakReference(vm)
                val lifecycleOwnerRef = WeakReference(lifecycleOwner)

                val interestsListener = ListenerHolder().apply {
                    listener = InterestsListener(view)
                }

                val columns = context.resources.getInteger(R.integer.interest_grid_column_count)
                val spacing =
                    context.resources.getDimension(R.dimen.search_result_interests_padding).toInt()

                // The adapter is kept on the view as well, because the recycler is given
                // view.adapter further down.
                adapter = SearchResultsInterestAdapter(interestsListener, false).apply {
                    //Calculate our cell's based on the size of the parent container View
                    val cellSize = (width - ((columns + 1) * spacing)) / columns
                    cellWidth = Math.max(cellWidth, cellSize)
                }

                val defaultLayoutManager = GridLayoutManager(context, columns).apply {
                    spanSizeLookup = SingleSpanSizeLookup()
                }

                val bottomOffsetItemDecorator = BottomSpacingItemDecoration(spacing)

                itemsRecycler.apply {
                    layoutManager = defaultLayoutManager
                    val spec = viewModel.get()?.let { viewModel ->
                        viewModel.seenPublications?.get(viewStateKey)
                    }
                    // Restores the position saved at the last detach; if nothing was saved the
                    // spec is null.
                    defaultLayoutManager.onRestoreInstanceState(spec)

                    // Removes only the decoration at index 0, so a rebind replaces the earlier
                    // bottom spacing instead of stacking another one.
                    if (itemDecorationCount > 0) {
                        removeItemDecorationAt(DEFAULT_VALUE)
                    }

                    addItemDecoration(bottomOffsetItemDecorator)

                    // Only the left and top get spacing; right and bottom padding are set to 0.
                    setPadding(spacing, spacing, DEFAULT_VALUE, DEFAULT_VALUE)
                    adapter = view.adapter
                    addOnScrollListener(InterestsScrollListener(view))
                }

                val categoryCardsObserver = PublicationsSearchObserver(1, this)
                val libraryItemsObserver = SearchResultObserver(1, this)

                // Both observers are tied to the given lifecycle owner, so their delivery follows
                // that owner's lifecycle.
                vm.libraryCards.observe(lifecycleOwner, categoryCardsObserver)
                vm.libraryItems.observe(lifecycleOwner, libraryItemsObserver)

                // Built from both observers and run once at detach, then nulled.
                onClear = InterestsObserversLambda(this,categoryCardsObserver, libraryItemsObserver)
            }
        }
    }
}
