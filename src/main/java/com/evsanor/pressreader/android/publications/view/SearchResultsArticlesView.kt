/*
 * Shows article search results in a grid RecyclerView and turns the item, section and category
 * callbacks it receives as an ItemBinder into navigation calls. Nothing is wired until
 * bindViewModel runs. That call builds the adapter, layout manager, scroll listener, LiveData
 * observers and popup presenter, and keeps only weak references to the view model, lifecycle owner
 * and see-all listener. Detaching from the window saves the scroll state into the view model under
 * a mode-dependent key and runs the onClear lambda that bindViewModel set up. Set
 * showingAllResults before binding and keep it unchanged until detach, because the key and the
 * observed LiveData both depend on it.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.os.Parcelable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.book.OpenNewspaperHelper
import catalog.Category
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createCategoryFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.adapter.ArticleOpenListener
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.layout.decor.SpacingDecoration as SpanSpacingDecoration
import app.di4.AppContainer
import comments.Comment
import app.pagesets.IssueGroup
import feedui.ItemBinder
import ui.grid.GridSpanLookup
import ui.grid.HeaderSpanLookup
import hub.items.HubEntry
import hub.items.SearchSectionItem as SearchResultsAllAdapter
import java.lang.ref.WeakReference
import app.nav.AppNavigator
import app.nav.FragmentHost
import app.reader2.Article
import app.publications4.ArticlesPreDrawScheduler
import app.publications4.SearchArticlesResultObserver
import app.publications4.SearchArticlesSectionObserver
import app.publications4.SearchResultsArticlesCallbacks
import app.publications.hub.SearchViewModel
import app.billing.tasks.ServiceHolder
import article.vote.PageSizer
import app.publications5.SearchArticlesDataSource
import app.resources.TranslationLanguages
import display.DisplayUtils
import androidx.recyclerview.widget.RecyclerView.ViewHolder as FlowItemViewHolder

/**
 * The activity is used both as a FragmentHost for navigation and, after a cast, as the Context,
 * which is wrapped in the DayNight theme so inflated views resolve its attributes.
 */
class SearchResultsArticlesView(private val activity: FragmentHost) :
    FrameLayout(
        ContextThemeWrapper(
            activity as Context,
            R.style.Theme_Pressreader_Base_DayNight
        )
    ),
    ItemBinder {
    private lateinit var itemsRecycler: RecyclerView
    /**
     * Assigned in init from the inflated layout, so it is safe to read once construction is done.
     */
    lateinit var loadingStatusView: SearchResultsAllStatusView

    /**
     * Stays null until bindViewModel creates it; onDetachedFromWindow and the span lookup check
     * for null.
     */
    var adapter: SearchResultsArticlesAdapter? = null
    private var nativeFlowController: ArticlePopupPresenter? = null
    /**
     * Selects the adapter mode, the load-state LiveData to observe and the scroll-state key;
     * change it only through setShowingAllResults before binding.
     */
    var showingAllResults: Boolean = false
        private set
    /**
     * Weak references let the view model and owner be collected without waiting for this view;
     * every get() may return null, and the code then skips the step.
     */
    var viewModelRef: WeakReference<SearchViewModel?> = WeakReference(null)
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner?> = WeakReference(null)
    private var searchPagerSeeAllListenerRef: WeakReference<ArticleOpenListener?> =
        WeakReference(null)

    /**
     * When null, navigation falls back to the activity's secondary fragment or, in onError, to
     * AppNavigator's secondary router fragment.
     */
    var currentRouterFragment: RouterFragment? = null

    /**
     * Set by bindViewModel and run once on detach, then cleared so a second detach does not remove
     * the observers again.
     */
    var onClear: (() -> Unit)? = null


    // Scroll state is stored per tab, separately for the "all results" mode.
    private val viewStateKey: String
        get() {
            // For example, the all-results mode gives "articlesTabtrue" and the normal mode gives
            // "articlesTabfalse".
            return "articlesTab$showingAllResults"
        }


    /**
     * The layout is inflated with this view as the attached root, so the recycler and status view
     * become children of this FrameLayout.
     */
    init {
        LayoutInflater.from(
            ContextThemeWrapper(
                context,
                R.style.Theme_Pressreader_Base_DayNight
            )
        ).inflate(R.layout.search_results_articles_view, this).apply {
            loadingStatusView =
                findViewById(R.id.search_results_articles_loading_status_view)
            itemsRecycler =
                findViewById(R.id.search_results_articles_items_view)
        }

        // Lets the children draw into the padding area instead of being clipped at it.
        clipToPadding = false
    }

    /**
     * Takes effect only for a later bindViewModel call; the adapter and observers already created
     * keep the old mode.
     */
    fun setShowingAllResults(showingAllResults: Boolean) {
        this.showingAllResults = showingAllResults
    }

    override fun onItemClick(article: Article) {
        // No translation language is passed, so the article opens without auto-opening one.
        navigateToArticle(article, null)
    }

    override fun onItemDownload(article: Article) {
        // Opens the article details screen in the activity's main fragment.
        val navigationController = AppContainer.instance().navigationController
        val mainFragment = activity.mainFragment
        navigationController.openArticleDetails(mainFragment, article, null)
    }
    override fun onItemDelete(article: Article) {}

    override fun onItemLongClick(article: Article?) {
        val navigationController = AppContainer.instance().navigationController

        // Opens in the current router fragment if one is set, otherwise in the activity's
        // secondary fragment.
        navigationController.openArticle(currentRouterFragment ?: activity.secondaryFragment, article)

    }

    override fun onBrowseIssues() {
        AppContainer.instance().navigationController.showIssuesPage(
            activity.mainFragment,
            false,
            false,
            null
        )
    }

    override fun onItemShare(view: View?, article: Article) {
        // The menu is anchored to the given view; before bindViewModel the presenter is null and
        // the call does nothing.
        nativeFlowController?.showArticleMenu(
            0,
            0,
            view,
            article, true
        )
    }

    override fun onItemAction(article: Article?, action: String?) {
        // Like the other presenter calls, this does nothing until bindViewModel has created
        // nativeFlowController.
        nativeFlowController?.openArticleDialog(article, action, false)
    }

    override fun onItemStateChanged(article: Article?, s: Comment?) {

    }

    override fun onViewAction(m: IssueGroup?, anchor: View) {
        nativeFlowController?.showPopupForItem(m, anchor)
    }


    override fun setLoading(loading: Boolean) {

    }

    override fun onRetry() {}

    override fun onScrollTop() {}

    override fun onLoadMore() {}

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val adapter = adapter
        val recycler = itemsRecycler

        // Each visible holder is handed to the adapter's detachHolder before the view goes away.
        adapter?.let { actualAdapter ->
            repeat(recycler.childCount) { index ->
                actualAdapter.detachHolder(
                    recycler.getChildViewHolder(recycler.getChildAt(index)) as FlowItemViewHolder
                )
            }
        }

        // Runs after the holders are detached; nothing is stored if the view model has already
        // been collected.
        viewModelRef.get()?.seenPublications?.put(viewStateKey, recycler.layoutManager?.onSaveInstanceState())

        // Observers and the presenter are released here, so a rebind needs bindViewModel again.
        onClear?.invoke()
        onClear = null
    }

    override fun onSectionSelected(section: HomeFeedSection) {
        when (section.type) {
            7 -> {
                val data = Regex("_").split(section.id, 0).toTypedArray()
                AppContainer.instance().pressReaderCore.getServices()
                data[1].toLong()
                ArrayList<Any?>()
                ArrayList<Any?>()
                ArrayList<Any?>()
            }
            // Type 6 opens the section in the same router fragment that the long-click path uses.
            6 -> {
                val navigationController = AppContainer.instance().navigationController
                val activityFragment =
                    currentRouterFragment ?: activity.secondaryFragment
                navigationController.openHomeFeedSection(
                    activityFragment,
                    section
                )
            }
        }
    }

    override fun onError(category: Category?) {
        // A null category returns at once, so no navigation happens.
        if (category == null) return
        // The filter is built from the category and sorted by rate.
        val filter = createCategoryFilter(category, NewspaperFilter.SortOption.Rate)
        // isSearch is true if any of search text, categories or country is set; a category filter
        // with a non-empty categories list therefore gives true, and the last argument is always
        // its negation.
        val isSearch: Boolean =
            filter.searchText != null || !filter.categories.isEmpty() || filter.country != null
        val fragment = currentRouterFragment
            ?: AppNavigator.getSecondaryRouterFragment(
                context
            )
        val `in` = AppContainer.instance()

        val navigationController = `in`.navigationController


        navigationController.showPublicationsList(
            fragment,
            filter,
            isSearch,
            !isSearch
        )
    }

    override fun onNewspaperSelected(newspaperInfo: NewspaperInfo) {

    }


    override fun bindImage(type: SearchResultsAllAdapter.SearchSectionType?, imageView: ImageView) {

    }

    /**
     * Does not touch textView; it maps the section type to a pager section and tells the see-all
     * listener. Other types, or a cleared listener, do nothing.
     */
    override fun bindTitle(type: SearchResultsAllAdapter.SearchSectionType, textView: TextView) {
        val searchPagerSeeAllListener = searchPagerSeeAllListenerRef.get()
        searchPagerSeeAllListener?.let {
            when (type) {
                SearchResultsAllAdapter.SearchSectionType.SEARCH_PUBLICATIONS -> it.onArticleOpen(
                    SearchPagerAdapter.SearchPagerSection.Publications
                )
                SearchResultsAllAdapter.SearchSectionType.SEARCH_STORIES -> it.onArticleOpen(
                    SearchPagerAdapter.SearchPagerSection.Articles
                )
                SearchResultsAllAdapter.SearchSectionType.SEARCH_INTERESTS -> it.onArticleOpen(
                    SearchPagerAdapter.SearchPagerSection.Interests
                )
                SearchResultsAllAdapter.SearchSectionType.SEARCH_BOOKS -> it.onArticleOpen(
                    SearchPagerAdapter.SearchPagerSection.Books
                )
                else -> {}
            }
        }
    }

    fun bindViewModel(
        lifecycleOwner: LifecycleOwner,
        viewModel: SearchViewModel,
        searchPagerSeeAllListener: ArticleOpenListener,
        hasNewscasts: Boolean
    ) {
        // Replacing the references on each bind means later weak lookups see only the latest view
        // model, owner and listener.
        viewModelRef = WeakReference(viewModel)
        lifecycleOwnerRef = WeakReference(lifecycleOwner)
        searchPagerSeeAllListenerRef = WeakReference(searchPagerSeeAllListener)

        val hours = PageSizer(
            ContextThemeWrapper(
                context,
                R.style.Theme_Pressreader_Base_DayNight
            ),
            0,
            0
        )

        // The adapter gets this view as its binder, and its mode is fixed from showingAllResults
        // at this moment.
        val adapter =
            SearchResultsArticlesAdapter(
                hours,
                this,
                viewModel,
                lifecycleOwner,
                hasNewscasts,
                showingAllResults
            ).also {
                adapter = it
            }

        val recycler = itemsRecycler

        adapter.registerAdapterDataObserver(ArticlesPreDrawScheduler(recycler, this))

        val columnTabletMode = DisplayUtils.isTablet()

        val nativeRes = TypedValue()
        // With resolveRefs true, TypedValue.data holds the integer column count from the resource.
        context.getResources().getValue(R.integer.rss_column_count, nativeRes, true)

        val columnCount = if (columnTabletMode) {
            nativeRes.data
        } else {
            1
        }

        repeat(recycler.itemDecorationCount) {
            recycler.removeItemDecorationAt(it)
        }

        recycler.addItemDecoration(SpanSpacingDecoration(context))


        // The span count is the resource value in both modes; tablets get HeaderSpanLookup with
        // that count, others get GridSpanLookup.
        val layoutManager =
            GridLayoutManager(context, nativeRes.data).apply {
                this@SearchResultsArticlesView.adapter?.let {
                    spanSizeLookup = if (columnTabletMode) HeaderSpanLookup(
                        it,
                        nativeRes.data
                    ) else GridSpanLookup(
                        it
                    )
                }
            }
        recycler.layoutManager = layoutManager

        val parcelable: Parcelable? = viewModelRef.get()?.seenPublications?.get(viewStateKey)

        // When nothing was saved yet the parcelable is null and no state is restored, so the list
        // starts at the top.
        layoutManager.onRestoreInstanceState(parcelable)

        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only vertical movement writes isRefreshing, and it writes the current mode flag
                // rather than a fixed true.
                if (dy != 0) {
                    viewModelRef.get()?.isRefreshing?.value = showingAllResults
                }
            }
        }

        recycler.addOnScrollListener(scrollListener)

        this.adapter?.let {
            // The listener is removed while the adapter scrolls a reverse layout back to position
            // 0, so that programmatic jump does not count as a user scroll, and it is then added
            // again.
            it.detachCallback = {
                itemsRecycler.removeOnScrollListener(scrollListener)
                if (layoutManager.reverseLayout) {
                    itemsRecycler.scrollToPosition(0)
                }
                itemsRecycler.addOnScrollListener(scrollListener)
            }
        }


        // The adapter is attached after the layout manager's state is restored, so the restored
        // position applies on the first layout.
        recycler.adapter = adapter

        val sectionObserver = SearchArticlesSectionObserver(this)
        viewModel.homeFeed.observe(lifecycleOwner, sectionObserver)

        val resultObserver = SearchArticlesResultObserver(this)
        // The LiveData chosen here must match the one onClear removes from; both read
        // showingAllResults, so the flag must not change in between.
        if (showingAllResults) {
            viewModel.anyLoadState.observe(lifecycleOwner, resultObserver)
        } else {
            viewModel.publicationLoadState.observe(lifecycleOwner, resultObserver)
        }

        // A new presenter is built on each bind with the service from ServiceHolder and this
        // view's callbacks as listener.
        nativeFlowController = ArticlePopupPresenter(context).apply {
            service = ServiceHolder.get()
        }
        val nativeFlowControllerTVal = nativeFlowController

        nativeFlowControllerTVal?.listener = SearchResultsArticlesCallbacks(this)


        // The status view button opens the same issues page as onBrowseIssues.
        loadingStatusView.button.setOnClickListener {
            AppContainer.instance().navigationController.showIssuesPage(
                activity.mainFragment,
                false,
                false,
                null
            )
        }



        // Releases the presenter and the observers registered above.
        onClear = {
            OpenNewspaperHelper.cancelPending()

            nativeFlowController?.let {
                // The listener is cleared, the presenter's subscriptions are disposed and the
                // popup's actions controller is dropped, so no popup calls back into this view
                // after it is detached.
                it.listener = null
                it.disposables.dispose()

                it.popup?.actionsController = null
            }

            val sectionList = viewModelRef.get()?.homeFeed
            sectionList?.removeObserver(sectionObserver)

            if (showingAllResults) {
                viewModelRef.get()?.anyLoadState?.removeObserver(resultObserver)
            } else {
                viewModelRef.get()?.publicationLoadState?.removeObserver(resultObserver)
            }
        }
    }

    fun navigateToArticle(article: Article?, autoOpenLanguage: TranslationLanguages.Language?) {

        val `in` = AppContainer.instance()
        val navigationController = `in`.navigationController

        // The data source gets the service and the same weak references, so it sees whatever view
        // model and owner are still alive.
        val dataSource = SearchArticlesDataSource(ServiceHolder.get(), lifecycleOwnerRef as WeakReference<LifecycleOwner>, viewModelRef as WeakReference<SearchViewModel>)

        navigationController.openArticleInIssue(
            activity.mainFragment,
            autoOpenLanguage,
            null,
            false,
            false,
            article,
            null,
            dataSource,
            false
        )

        // The mode flag is recorded on the lifecycle tracker only after the navigation call.
        AppContainer.instance().lifecycleTracker.setShowingAll(showingAllResults)
    }

    companion object {
        const val NONE = 0
    }


    /**
     * HeaderItem and the four list entries below have no fields; each returns a fixed type code, a
     * null title and an item id taken from its identity hash code, so one instance keeps one id.
     */
    class HeaderItem : HubEntry {
        override fun getItemId(): Long {
            return hashCode().toLong()
        }

        override fun getType(): Int {
            return 27
        }

        override fun getTitle(): String? {
            return null
        }
    }

    /**
     * Same shape as HeaderItem, with type code 21.
     */
    class FooterItem : HubEntry {
        override fun getItemId(): Long {
            return hashCode().toLong()
        }

        override fun getType(): Int {
            return 21
        }

        override fun getTitle(): String? {
            return null
        }
    }

    /**
     * Same shape as HeaderItem, with type code 19.
     */
    class EmptyStateItem : HubEntry {
        override fun getTitle(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }

        override fun getType(): Int {
            return 19
        }
    }

    /**
     * Same shape as HeaderItem, with type code 22.
     */
    class SpacerItem : HubEntry {
        override fun getTitle(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }

        override fun getType(): Int {
            return 22
        }
    }

    /**
     * Same shape as HeaderItem, with type code 20.
     */
    class DividerItem : HubEntry {
        override fun getTitle(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }

        override fun getType(): Int {
            return 20
        }
    }


}
