/*
 * Drives the search results list on top of HomeFeedAdapter. Besides the inherited feed rows, it
 * creates holders for a publications carousel, a books carousel, an interests carousel, a sort
 * spinner, a load-stories footer and an animated placeholder. The adapter and every section holder
 * reach the SearchViewModel and LifecycleOwner only through weak references. They observe its
 * LiveData while attached or bound and remove those observers on detach or unbind. Row edits go
 * straight to the inherited items list, each followed by the matching notify call. Scroll
 * positions of the nested carousels are written to the view model's seenPublications map when a
 * row is recycled and read back on bind.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.ListenerHolder as InterestItemDelegate
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.feed.holder.FeedViewHolderFactory
import app.feed.cards.ParallaxSectionHolder
import app.feed.cards.ShowMoreViewHolder
import app.feed2.HomeFeedAdapter
import app.homefeed.EmptyFeed
import app.talverex.ViewMode
import publications.PublicationAdapter as ImageCallback
import app.publications4.BitmapTarget as InterestImageTarget
import app.pdf.ArticleImageLoader
import feedui.HomeFeedCallbacks as ArticleListener
import article.vote.PageSizer as ArticlePreviewLayoutManager
import app.di4.AppContainer
import app.di4.AppComponent2
import app.di4.ComponentHolderFactory
import app.publications5.NoOpRunnable
import app.publications5.ClearArticlesObserver
import app.publications5.ArticlesSearchResultObserver
import app.publications5.PublicationsSearchObserver
import app.publications5.SearchResultObserver
import app.publications5.ArticlesSearchObserver
import app.publications5.SearchResultsInterestAdapter
import app.publications5.BaseNewspaperAdapter
import app.publications.hub.SearchViewModel
import app.access.Resource
import app.reader2.Tag
import io.reactivex.disposables.CompositeDisposable
import book.BookOpener as OpenBookHelper
import catalog2.Catalog
import display.DisplayUtils
import hub.items.HubEntry
import hub.items.SearchSectionItem
import hub.items.ArticleItem
import feeditem.HomeFeedItem as FeedItem
import app.ui.support.getLayoutInflater
import app.ui.support.countRemainingItems
import layout.ItemSpacing
import app.remote.SortOrder
import app.books2.Book
import app.model3.Interest
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Builds the base feed adapter with an empty feed for the active service, its own holder factory,
 * an image loader, ViewMode.Search and two no-op runnables. showStories and showPublications are
 * fixed for the adapter's lifetime and decide which section rows and observers are used.
 */
class SearchResultsArticlesAdapter(pageSizer: ArticlePreviewLayoutManager, listener: ArticleListener, viewModel: SearchViewModel,
                                   lifecycleOwner: LifecycleOwner, private val showStories: Boolean,
                                   val showPublications: Boolean)
    : HomeFeedAdapter(EmptyFeed(AppContainer.instance().serviceManager().activeService),
        FeedViewHolderFactory(),
        listener,
        ArticleImageLoader(null, false),
        pageSizer,
        ViewMode.Search,
        false,
        NoOpRunnable(),
        NoOpRunnable()) {
    /**
     * Pairs a SortOrder with the text shown for it. toString returns that text, so an adapter that
     * renders items through toString displays the label.
     */
    class SortingOption(val sorting: SortOrder, private val label: String) {
        override fun toString(): String {
            return label
        }
    }

    /**
     * Holder for the FooterItem row, view type 22. Tapping its load_stories text shows progress,
     * then calls the adapter's load, which only asks for more when the current results succeeded,
     * are non-empty and match the query.
     */
    internal class StoriesLoadHolder(view: View, private val adapter: SearchResultsArticlesAdapter)
        : ParallaxSectionHolder<SearchResultsArticlesView.FooterItem>(view) {
        companion object {
            const val INITIAL_POSITION = 0
        }

        override fun bind(service: Service, item: SearchResultsArticlesView.FooterItem, listener: ArticleListener,
                          imageLoader: ArticleImageLoader, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ViewMode) {
            val textView = itemView.findViewById<TextView>(R.id.load_stories)
            // The listener is set again on every bind and replaces the previous one, so a recycled
            // row keeps a single click handler.
            textView.setOnClickListener {
                adapter.showProgress()
                adapter.load()
            }
        }

        override fun bind() {}

        /**
         * Empty, so detachHolder can call unbind on every section holder alike.
         */
        fun unbind() {

        }
    }

    /**
     * Holder for the HeaderItem row, view type 19. It fills a PublicationsSectionView and observes
     * publicationResults from bind until unbind.
     */
    internal class PublicationsHolder(private val view: PublicationsSectionView,
                                      private val adapter: SearchResultsArticlesAdapter)
        : ParallaxSectionHolder<SearchResultsArticlesView.HeaderItem>(view), Observer<Resource<*>> {

        override fun bind() {}

        fun unbind() {
            adapter.viewModelRef.get()?.publicationResults?.removeObserver(this)
        }

        override fun bind(service: Service, item: SearchResultsArticlesView.HeaderItem, listener: ArticleListener,
                          imageLoader: ArticleImageLoader, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ViewMode) {
            // With the view model or the lifecycle owner gone, bind does nothing and the section
            // keeps its previous content.
            adapter.viewModelRef.get()?.let { viewModel ->
                val lifecycleOwner = adapter.lifecycleOwnerRef.get()
                if (lifecycleOwner != null) {
                    // LiveData ignores a second observe call with the same observer and owner, so
                    // rebinding this holder adds no duplicate. A current value is delivered once
                    // the owner is at least started.
                    viewModel.publicationResults.observe(lifecycleOwner, this)
                }
            }
        }

        /**
         * Only Success values change the carousel; other Resource states leave it as it is. Null
         * data or null newspapers produce an empty list.
         */
        override fun onChanged(result: Resource<*>) {
            if (result is Resource.Success<*>) {
                val dataHolder = result.data as PublicationsSearchResult?
                val publications = (dataHolder?.newspapers?.data ?: emptyList()).map { newspaper ->
                    HubItemView.Publication(HubItem.Newspaper(newspaper, true))
                }
                val recyclerAdapter = view.itemsRecycler.adapter
                val query = adapter.viewModelRef.get()?.lastSearchText ?: ""
                // If the nested adapter already exists and was built for the same query, the new
                // list is only submitted to it. Otherwise the whole section is rebound with the
                // saved scroll state, so a changed query gets a fresh nested adapter.
                if (recyclerAdapter is BaseNewspaperAdapter && recyclerAdapter.query == query) {
                    recyclerAdapter.submitList(publications)
                } else {
                    // Reads the key that saveRecyclerState writes for view type 19.
                    val recyclerState = adapter.viewModelRef.get()?.seenPublications?.get("publicationsCarousel")
                    view.bindPublications(publications, query, recyclerState, NewspaperFilter.Mode.All)
                }
            }
        }
    }

    /**
     * Holder for the EmptyStateItem row, view type 20. It shows a spinner with two sort orders and
     * preselects the repository's current one.
     */
    internal class SortingHolder(private val viewRef: View, private val adapter: SearchResultsArticlesAdapter)
        : ParallaxSectionHolder<SearchResultsArticlesView.EmptyStateItem>(viewRef) {
        override fun bind() {}

        fun unbind() {

        }

        override fun bind(service: Service, item: SearchResultsArticlesView.EmptyStateItem, listener: ArticleListener,
                          imageLoader: ArticleImageLoader, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ViewMode) {
            // Without a view model the spinner is not set up and keeps whatever its view held.
            val viewModel = adapter.viewModelRef.get() ?: return
            val sortOrder = viewModel.searchRepository.articlesSortOrder
            val widgetColor = ContextCompat.getColor(itemView.context, R.color.pressreader_main_green)
            val labelColor = ContextCompat.getColor(itemView.context, R.color.colorSecondary)

            val sortings = mutableListOf(
                    SortingOption(SortOrder.Relevance, viewRef.context.getString(R.string.most_relevant)),
                    SortingOption(SortOrder.Date, viewRef.context.getString(R.string.most_recently_published))
            )
            // One IntRef is handed to both the spinner adapter and SortingListener, so they share
            // the same mutable selected index.
            val selectedSort = Ref.IntRef()
            selectedSort.element = sortings.indexOfFirst { option -> option.sorting == sortOrder }
            // A sort order missing from the list gives -1, which falls back to index 0, the
            // relevance option.
            if (selectedSort.element < 0) {
                selectedSort.element = 0
            }
            val sortingAdapter = SearchSpinnerAdapter(widgetColor, labelColor, itemView.context, sortings, selectedSort)
            sortingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            val sortingSpinner = itemView.findViewById<Spinner>(R.id.publications_sorting_spinner)
            sortingSpinner.adapter = sortingAdapter
            // The saved index is selected before the listener is attached.
            sortingSpinner.setSelection(selectedSort.element, false)
            sortingSpinner.onItemSelectedListener = SortingListener(sortingAdapter, selectedSort, adapter)
        }
    }

    /**
     * Holder for the SpacerItem row, view type 27. It observes querySuggestions and feeds each
     * Book, wrapped as a SingleBook, into the books carousel.
     */
    internal class BooksHolder(view: View, private val adapter: SearchResultsArticlesAdapter, private val recycler: RecyclerView, private val bookAdapter: HubItemAdapter)
        : ParallaxSectionHolder<SearchResultsArticlesView.SpacerItem>(view), Observer<Resource<*>?> {
        override fun bind() {}

        fun unbind() {
            adapter.viewModelRef.get()?.querySuggestions?.removeObserver(this)
            // Clears the adapter-wide CompositeDisposable that every HubItemAdapter created in
            // onCreateViewHolder was given. Unbinding any books row therefore ends all
            // subscriptions held there; removeSample clears the same set.
            adapter.disposables.clear()
        }

        override fun bind(service: Service, item: SearchResultsArticlesView.SpacerItem, listener: ArticleListener,
                          imageLoader: ArticleImageLoader, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ViewMode) {
            val viewModel = adapter.viewModelRef.get()
            val lifecycleOwner = adapter.lifecycleOwnerRef.get()
            if (viewModel != null && lifecycleOwner != null) {
                viewModel.querySuggestions.observe(lifecycleOwner, this)
            }

            // Restores the scroll state saved under "booksCarousel" plus showPublications. With no
            // view model or no saved entry, null is passed, which LinearLayoutManager ignores.
            recycler.layoutManager?.onRestoreInstanceState(viewModel?.seenPublications?.get("booksCarousel${adapter.showPublications}"))
        }

        override fun onChanged(result: Resource<*>?) {
            // Non-Success values leave the carousel unchanged.
            if (result is Resource.Success<*>) {
                bookAdapter.submitList((result.data as Iterable<Book>).map {
                    HubItem.SingleBook(it)
                })
            }
        }
    }

    /**
     * Holder for the DividerItem row, view type 21. It observes libraryItems and passes them to
     * the interests carousel from bind until unbind.
     */
    internal class InterestsHolder(view: View, private val adapter: SearchResultsArticlesAdapter, private val recycler: RecyclerView, private val interestAdapter: SearchResultsInterestAdapter)
        : ParallaxSectionHolder<SearchResultsArticlesView.DividerItem>(view), Observer<Resource<*>?> {
        override fun bind() {}

        fun unbind() {
            adapter.viewModelRef.get()?.libraryItems?.removeObserver(this)
        }

        override fun bind(service: Service, item: SearchResultsArticlesView.DividerItem, listener: ArticleListener,
                          imageLoader: ArticleImageLoader, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ViewMode) {
            val viewModel = adapter.viewModelRef.get()
            val lifecycleOwner = adapter.lifecycleOwnerRef.get()
            if (viewModel != null && lifecycleOwner != null) {
                viewModel.libraryItems.observe(lifecycleOwner, this)
            }

            // Uses the same key that saveRecyclerState writes for view type 21.
            recycler.layoutManager?.onRestoreInstanceState(viewModel?.seenPublications?.get("interestsCarousel${adapter.showPublications}"))
        }

        override fun onChanged(result: Resource<*>?) {
            if (result is Resource.Success<*>) {
                // Null data becomes an empty list, which empties the carousel.
                val items = result.data as List<Interest>? ?: emptyList()
                interestAdapter.submitInterests(items)
            }
        }
    }

    /**
     * Held weakly, so every use goes through get() and quietly skips its work once the view model
     * is gone.
     */
    val viewModelRef = WeakReference(viewModel)
    private val lifecycleOwnerRef = WeakReference(lifecycleOwner)
    /**
     * Read once at construction. Later changes to isLibraryEnabled do not change which observers
     * are attached or removed.
     */
    private val showInterests = viewModel.isLibraryEnabled

    private lateinit var openBookHelper: OpenBookHelper
    private lateinit var booksRepository: Catalog

    /**
     * Created once, so the same instances observed in onAttachedToRecyclerView can be removed in
     * onDetachedFromRecyclerView. Each one is given this adapter.
     */
    private val publicationsObserver = ClearArticlesObserver(this)
    private val articlesObserver = ArticlesSearchResultObserver(this)
    private val interestsObserver = PublicationsSearchObserver(0, this)
    private val searchObserver = SearchResultObserver(0, this)
    private val articlesSearchObserver = ArticlesSearchObserver(this)

    /**
     * While true, load() requests nothing.
     */
    var loaded = false
    var loadCallback: (() -> Unit)? = null
    /** Set by the results view: takes its scroll listener off around a jump back to the top. */
    var detachCallback: (() -> Unit)? = null

    /** A visible holder of the leaving list stops following the view model (its unbind). */
    fun detachHolder(holder: RecyclerView.ViewHolder) {
        // Holders of any other type are ignored.
        when (holder) {
            is StoriesLoadHolder -> holder.unbind()
            is PublicationsHolder -> holder.unbind()
            is SortingHolder -> holder.unbind()
            is BooksHolder -> holder.unbind()
            is InterestsHolder -> holder.unbind()
        }
    }

    init {
        // The component must be an AppComponent2, or construction fails with a
        // ClassCastException.
        val component = ComponentHolderFactory.component as AppComponent2
        // Both lateinit fields are set here, before any books row is created in
        // onCreateViewHolder, which passes them to HubItemAdapter.
        openBookHelper = component.mainMenuCoordinator
        booksRepository = component.userProvider.get()
    }

    /**
     * Each header test reads the row's source. It is true only for a SearchSectionItem of the
     * named section; a null row or any other source gives false.
     */
    private fun isStoriesHeader(feedItem: FeedItem?): Boolean {
        val item = feedItem?.source
        return item is SearchSectionItem && item.section == SearchSectionItem.SearchSectionType.SEARCH_STORIES
    }
    fun isBooksHeader(feedItem: FeedItem?): Boolean {
        val item = feedItem?.source
        return item is SearchSectionItem && item.section == SearchSectionItem.SearchSectionType.SEARCH_BOOKS
    }
    fun isInterestsHeader(feedItem: FeedItem?): Boolean {
        val item = feedItem?.source
        return item is SearchSectionItem && item.section == SearchSectionItem.SearchSectionType.SEARCH_INTERESTS
    }
    /**
     * Checks position 0 only. removeStoriesHeader and viewItems rely on this header sitting first,
     * with its companion row at position 1.
     */
    fun hasPublicationsHeader(): Boolean {
        val item = items.firstOrNull()?.source
        return item is SearchSectionItem && item.section == SearchSectionItem.SearchSectionType.SEARCH_PUBLICATIONS
    }

    /**
     * A missing view model gives an empty query and null tokens. The rows then pass through
     * applyLayoutSpacing, so every returned row has its state set.
     */
    fun buildItems(hubEntries: List<HubEntry>): List<FeedItem> {
        val query = viewModelRef.get()?.searchRepository?.query ?: ""
        val datePrefix = viewModelRef.get()?.searchRepository?.tokens

        val result = updateItems(query, hubEntries, datePrefix)
        return applyLayoutSpacing(result)
    }

    /**
     * With showPublications, only the section rows chosen by viewItems are kept; when loading is
     * true, a stories header right after them is kept too. The removal is reported as one range
     * starting at keptItems.size. For example, 9 rows with 5 kept gives count 4, reported as
     * removed at 5 with a count of 4.
     */
    fun setLoading(loading: Boolean) {
        val oldItems = items

        if (showPublications) {
            val keptItems = viewItems(loading)
            if (!loading && oldItems.any { feedItem -> isStoriesHeader(feedItem) }) {

            }
            val count = oldItems.size - keptItems.size
            oldItems.clear()
            oldItems.addAll(keptItems)
            if (count > 0) {
                notifyItemRangeRemoved(keptItems.size, count)
            }
        }
        else {
            // Without publications, loading keeps only EmptyStateItem rows, the sort row.
            // Finishing empties the list and refreshes it completely.
            if (loading) {
                val keptItems = oldItems.filter { feedItem -> feedItem?.source is SearchResultsArticlesView.EmptyStateItem }
                val count = oldItems.size - keptItems.size
                oldItems.clear()
                oldItems.addAll(keptItems)
                if (count > 0) {
                    notifyItemRangeRemoved(keptItems.size, count)
                }
            }
            else {
                if (!oldItems.any { feedItem -> feedItem?.source is SearchResultsArticlesView.EmptyStateItem }) {

                }
                oldItems.clear()
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Removes the books header and its SpacerItem row. When they are adjacent, one range of 2 is
     * reported. Otherwise each is removed on its own, and the spacer's position is looked up again
     * because removing the header shifts later indexes.
     */
    fun removeSample() {
        val oldItems = items

        val oldArticlesHeaderPosition = oldItems.indexOfFirst { feedItem -> isBooksHeader(feedItem) }
        val oldItemsTextPosition = oldItems.indexOfFirst { feedItem -> feedItem?.source is SearchResultsArticlesView.SpacerItem }
        if (oldArticlesHeaderPosition >= 0 && (oldItemsTextPosition == oldArticlesHeaderPosition + 1)) {
            // The higher index goes first, so the header's lower index is still valid. For
            // example, header 2 and spacer 3: remove 3, then 2, and report the range (2, 2).
            oldItems.removeAt(oldItemsTextPosition)
            oldItems.removeAt(oldArticlesHeaderPosition)
            notifyItemRangeRemoved(oldArticlesHeaderPosition, 2)
        }
        else {
            if (oldArticlesHeaderPosition >= 0) {
                oldItems.removeAt(oldArticlesHeaderPosition)
                notifyItemRemoved(oldArticlesHeaderPosition)
            }

            val dividerPosition = oldItems.indexOfFirst { feedItem -> feedItem?.source is SearchResultsArticlesView.SpacerItem }
            if (dividerPosition >= 0) {
                oldItems.removeAt(dividerPosition)
                notifyItemRemoved(dividerPosition)
            }
        }
        // Runs in every case, ending the subscriptions shared with the book carousel adapters.
        disposables.clear()
    }

    /**
     * Same steps as removeSample, for the interests header and its DividerItem row, but the
     * disposables are left alone.
     */
    fun removeAllInterests() {
        val items = items

        val oldArticlesHeaderPosition = items.indexOfFirst { feedItem -> isInterestsHeader(feedItem) }
        val oldItemsTextPosition = items.indexOfFirst { feedItem -> feedItem?.source is SearchResultsArticlesView.DividerItem }
        if (oldArticlesHeaderPosition >= 0 && (oldItemsTextPosition == oldArticlesHeaderPosition + 1)) {
            items.removeAt(oldItemsTextPosition)
            items.removeAt(oldArticlesHeaderPosition)
            notifyItemRangeRemoved(oldArticlesHeaderPosition, 2)
        }
        else {
            if (oldArticlesHeaderPosition >= 0) {
                items.removeAt(oldArticlesHeaderPosition)
                notifyItemRemoved(oldArticlesHeaderPosition)
            }

            val dividerPosition = items.indexOfFirst { feedItem -> feedItem?.source is SearchResultsArticlesView.DividerItem }
            if (dividerPosition >= 0) {
                items.removeAt(dividerPosition)
                notifyItemRemoved(dividerPosition)
            }
        }
    }

    fun removeFooter() {
        val items = items
        // Only the first FooterItem is removed; a missing footer changes nothing.
        val position = items.indexOfFirst { feedItem -> feedItem?.source is SearchResultsArticlesView.FooterItem }
        if (position != -1) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun removeStoriesHeader() {
        // Removes the first two rows, only when a publications header is at position 0, and
        // reports them as a range of 2.
        if (hasPublicationsHeader()) {
            items.removeAt(0)
            items.removeAt(0)
            notifyItemRangeRemoved(0, 2)
        }
    }

    /**
     * Keys must match the ones bind reads. Carousel keys 21 and 27 include showPublications, so
     * adapters built with true and with false keep separate positions. Other view types save
     * nothing.
     */
    fun saveRecyclerState(holder: RecyclerView.ViewHolder) {
        val viewModel = viewModelRef.get()
        when (holder.itemViewType) {
            // publications carousel
            19 -> (holder.itemView as PublicationsSectionView).apply {
                viewModel?.seenPublications?.put("publicationsCarousel", recyclerState)
            }

            // interests carousel
            21 -> holder.itemView.findViewById<RecyclerView>(R.id.nested_interests_carousel).apply {
                viewModel?.seenPublications?.put("interestsCarousel${showPublications}", layoutManager?.onSaveInstanceState())
            }

            // books carousel
            27 -> holder.itemView.findViewById<RecyclerView>(R.id.nested_books_carousel).apply {
                viewModel?.seenPublications?.put("booksCarousel${showPublications}", layoutManager?.onSaveInstanceState())
            }
        }
    }

    /**
     * Asks for the next page only when it is not yet loaded, the view model exists and the current
     * value is a Success with non-empty items for the current query. The loading flag is set
     * before the request, and progress is shown after it.
     */
    override fun load() {
        if (!loaded) {
            val viewModel = viewModelRef.get()
            if (viewModel != null) {
                val result = viewModel.articleResults.value
                if (result is Resource.Success<*>) {
                    val articles = result.data as ArticlesSearchResult
                    if (!articles.items.isNullOrEmpty() && matchesQuery(articles)) {
                        loading = true
                        viewModel.loadMoreArticles()
                        showProgress()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParallaxSectionHolder<*> {
        // Maps each view type to its holder; unknown types go to the inherited helper.
        return when (viewType) {
            22 -> parent.getLayoutInflater().inflate(R.layout.search_load_stories, parent, false).run {
                StoriesLoadHolder(this, this@SearchResultsArticlesAdapter)
            }

            19 -> object : PublicationsSectionView(parent.context, null) {
                override fun getLayoutId(): Int {
                    return R.layout.publications_viewpager2_nested_carousel_view
                }

                // The publications section's nested adapter is a NewspaperItemFactory built from
                // the page size, mode, subscription and base URL the section passes in.
                override fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): BaseNewspaperAdapter {
                    val holder = NewspaperItemFactory(pageSize, mode, subscription, baseUrl)

                    return holder
                }
            }.run {
                PublicationsHolder(this, this@SearchResultsArticlesAdapter)
            }

            21 -> parent.getLayoutInflater().inflate(R.layout.viewpager2_nested_interests, parent, false).run {
                val recycler = findViewById<RecyclerView>(R.id.nested_interests_carousel)
                recycler.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)

                val delegate = InterestItemDelegate()
                delegate.listener = object : InterestItemDelegate.ResultListener {
                    override fun onResultSelected(interest: Interest) {
                        // Posts a HomeFeedSection built from a Tag of the interest's id and name
                        // with 0.0. The interest-opened flag is set even when the view model is
                        // gone.
                        viewModelRef.get()?.let {
                            it.homeFeed.setValue(HomeFeedSection(Tag(interest.interestId, interest.name, 0.0)))
                        }

                        AppContainer.instance().userSettings.setInterestOpened(true)
                    }

                    override fun onResultsLoaded(url: String, width: Int, publicationsSearch: ImageCallback) {
                        // Loads the image as a bitmap into a target that carries the width and
                        // callback. The request is tied to the parent's context.
                        Glide.with(parent.context).asBitmap().load(url)
                                .into(InterestImageTarget(width, publicationsSearch))
                    }
                }
                val adapter = SearchResultsInterestAdapter(delegate, true)
                recycler.adapter = adapter

                // Inside run, this is the inflated row, so nested scrolling is turned off on the
                // row's root view.
                isNestedScrollingEnabled = false

                recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // A negative count stops here. Below 20 remaining, every scroll event
                        // calls loadLibraryItems again; for example, 19 triggers a load and 20
                        // does not.
                        val remaining = recyclerView.countRemainingItems()
                        if (remaining < 0) {
                            return
                        }

                        if (remaining < 20) {
                            viewModelRef.get()?.loadLibraryItems()
                        }
                    }
                })

                InterestsHolder(this, this@SearchResultsArticlesAdapter, recycler, adapter)
            }

            27 -> parent.getLayoutInflater().inflate(R.layout.viewpager2_nested_books, parent, false).run {
                val recycler = findViewById<RecyclerView>(R.id.nested_books_carousel)
                recycler.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
                recycler.addItemDecoration(ItemSpacing(parent.context.resources.getDimensionPixelOffset(R.dimen.books_cell_spacing)))

                val listener = object : HubItemAdapter.Listener {
                    override fun onPositionBound(position: Int, total: Int) {

                    }

                    // Publishes the chosen book as focusedItem. Unlike the interest path, the
                    // opened flag is set only while the view model exists.
                    override fun onBookSelected(book: Book) {
                        viewModelRef.get()?.let {
                            it.focusedItem.value = book

                            AppContainer.instance().userSettings.setBookOpened(true)
                        }
                    }
                }
                val cellHeight = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
                val cellWidth = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
                // Point takes width first, then height. The shared disposables let unbind and
                // removeSample clear this adapter's subscriptions.
                val adapter = HubItemAdapter(Point(cellWidth, cellHeight), listener, disposables, openBookHelper, booksRepository)
                recycler.adapter = adapter

                BooksHolder(this, this@SearchResultsArticlesAdapter, recycler, adapter)
            }

            20 -> parent.getLayoutInflater().inflate(R.layout.sorting_item_for_articles, parent, false).run {
                SortingHolder(this, this@SearchResultsArticlesAdapter)
            }

            // loading placeholder
            -5 -> {
                val view = parent.getLayoutInflater().inflate(R.layout.article_placeholder, parent, false)
                // The cast requires the view's background to be an AnimatedVectorDrawable. The
                // animation starts once, when the holder is created, not on each bind.
                val animation = view.findViewById<View>(R.id.article_placeholder_image).background as AnimatedVectorDrawable
                animation.start()
                ShowMoreViewHolder(view)
            }

            else -> helper.createViewHolder(parent, viewType)
        }
    }

    /**
     * articleResults is always observed. The other streams are observed only with
     * showPublications; libraryItems also needs showInterests, and querySuggestions also needs
     * showStories. The conditions must match onDetachedFromRecyclerView.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        lifecycleOwnerRef.get()?.let {
            viewModelRef.get()?.articleResults?.observe(it, articlesObserver)
        }

        if (showPublications) {
            lifecycleOwnerRef.get()?.let {
                viewModelRef.get()?.publicationResults?.observe(it, interestsObserver)
            }

            if (showInterests) {
                lifecycleOwnerRef.get()?.let {
                    viewModelRef.get()?.libraryItems?.observe(it, searchObserver)
                }
            }

            if (showStories) {
                lifecycleOwnerRef.get()?.let {
                    viewModelRef.get()?.querySuggestions?.observe(it, articlesSearchObserver)
                }
            }

            lifecycleOwnerRef.get()?.let {
                viewModelRef.get()?.canLoadMore?.observe(it, publicationsObserver)
            }
        }
    }

    /**
     * Uses the same conditions as attach. Since showInterests and showStories are fixed values,
     * exactly the observers that were added are removed.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        viewModelRef.get()?.articleResults?.removeObserver(articlesObserver)

        if (showPublications) {
            viewModelRef.get()?.publicationResults?.removeObserver(interestsObserver)

            if (showInterests) {
                viewModelRef.get()?.libraryItems?.removeObserver(searchObserver)
            }

            if (showStories) {
                viewModelRef.get()?.querySuggestions?.removeObserver(articlesSearchObserver)
            }

            viewModelRef.get()?.canLoadMore?.removeObserver(publicationsObserver)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        // Runs after super, so carousel scroll positions are stored when a row is recycled and
        // read back when it is bound again.
        saveRecyclerState(holder)
    }

    /**
     * Changes the given rows in place and returns the same list. Grid layout sets state 1 on every
     * row; otherwise every row gets state 2.
     */
    override fun applyLayoutSpacing(result: List<FeedItem>): List<FeedItem> {
        if (DisplayUtils.useGridLayout()) {
            for (item in result) {
                item.setState(1)
            }
            return result
        }

        for (item in result) {
            // This version's article items carry no card spacing, so only the state is set.
            item.setState(2)
        }

        return result
    }

    /**
     * Appends the stories header with showPublications, or an EmptyStateItem without it, unless
     * one is already present. It returns the number of rows appended, 1 or 0, and leaves the
     * notify call to the caller.
     */
    fun showStoriesHeaderIfNeeded(): Int {
        val items = items
        if (showPublications) {
            if (items.none { feedItem -> isStoriesHeader(feedItem) }) {
                items.add(FeedItem(SearchSectionItem(SearchSectionItem.SearchSectionType.SEARCH_STORIES)))
            }
            else {
                return 0
            }
        }
        else {
            if (items.none { feedItem -> feedItem?.source is SearchResultsArticlesView.EmptyStateItem }) {
                items.add(FeedItem(SearchResultsArticlesView.EmptyStateItem()))
            }
            else {
                return 0
            }
        }

        return 1
    }

    fun insertFooterIfNeeded() {
        if (showPublications) {
            val result = viewModelRef.get()?.articleResults?.value
            // The footer is added only when results are Idle or a Success for another query. It is
            // appended once and reported at the last index.
            if (result is Resource.Idle<*> || (result is Resource.Success<*> && !matchesQuery(result.data as ArticlesSearchResult))) {
                val items = items
                if (items.none { feedItem -> feedItem?.source is SearchResultsArticlesView.FooterItem }) {
                    items.add(FeedItem(SearchResultsArticlesView.FooterItem()))

                    notifyItemInserted(items.size - 1)
                }
            }
        }
    }

    /**
     * Returns an empty list when there is no view model, no value, null data, a result for another
     * query or null items.
     */
    fun currentArticles(): List<HubEntry> {
        val result = viewModelRef.get()?.articleResults?.value
        if (result != null) {
            val searchResult = result.data as ArticlesSearchResult?
            if (searchResult != null) {
                if (!matchesQuery(searchResult)) {
                    return ArrayList()
                }

                return searchResult.items ?: ArrayList()
            }
        }
        return ArrayList()
    }

    /**
     * Collects, in order, the section rows to keep. These are the publications pair at 0 and 1,
     * the books header with its spacer, the interests header with its divider and, with keepTail,
     * a stories header only if it sits right at headerIndex. For example, [publications header,
     * row, books header, spacer, stories header, a1] keeps the first 5.
     */
    fun viewItems(keepTail: Boolean): ArrayList<FeedItem> {
        val viewItems = ArrayList<FeedItem>()
        var headerIndex = 0

        if (hasPublicationsHeader()) {
            viewItems.add(items[0])
            viewItems.add(items[1])
            headerIndex = 2
        }

        // A pair is looked for only when more than headerIndex + 1 rows exist, but find searches
        // the whole list, not a fixed position.
        if (items.size > headerIndex + 1) {
            val booksHeader = items.find { feedItem -> isBooksHeader(feedItem) }
            val booksDivider = items.find { feedItem -> feedItem?.source is SearchResultsArticlesView.SpacerItem }
            if (booksHeader != null && booksDivider != null) {
                viewItems.add(booksHeader)
                viewItems.add(booksDivider)

                headerIndex += 2
            }
        }

        if (items.size > headerIndex + 1) {
            val interestsHeader = items.find { feedItem -> isInterestsHeader(feedItem) }
            val interestsDivider = items.find { feedItem -> feedItem?.source is SearchResultsArticlesView.DividerItem }
            if (interestsHeader != null && interestsDivider != null) {
                viewItems.add(interestsHeader)
                viewItems.add(interestsDivider)

                headerIndex += 2
            }
        }

        if (keepTail && items.size > headerIndex) {
            val storiesHeader = items[headerIndex].takeIf { feedItem -> isStoriesHeader(feedItem) }
            if (storiesHeader != null) {
                viewItems.add(storiesHeader)
            }
        }

        return viewItems
    }

    /**
     * If the view model is gone, the right side is null, so only a result whose query is null
     * matches.
     */
    fun matchesQuery(result: ArticlesSearchResult): Boolean {
        return (result.query == viewModelRef.get()?.searchRepository?.query)
    }
}
