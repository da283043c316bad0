/*
 * Builds the list of hub entries for a home feed of publications. On a first load it fetches
 * interests from the active service, then loads favourite issues through the categories loader and
 * the catalog manager. Each successful result goes through handlePublications, which inserts a
 * dated header, a subscription section, categories and interests into the shared flowBlocks list
 * and emits it. Later calls only add the categories and interests sections when the feed lacks
 * them. A missing service or an error result sleeps one second, clears the catalog manager's
 * caches and retries loadPublications.
 */
package app.ui2

import app.access.Resource
import app.talverex.ViewMode
import app.book.repository.InterestsRepository
import catalog.CatalogManager
import app.catalog5.NewspapersLoader
import app.database.NewspaperDao
import app.di4.AppContainer
import app.feed.cards.ParallaxSectionHolder
import app.feed2.FeedViewModel
import app.homefeed.HomeFeedRepository
import app.pdf.ArticleImageLoader
import app.remote.ImageUrlFetcher
import article.vote.PageSizer
import catalog.CatalogManager as CatalogStore
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.createFavoritesFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.model.HubItem
import feed.cards.PublicationsHomeViewHolder
import feedui.HomeFeedCallbacks
import hub.items.CategoriesHubItem
import hub.items.DatedSectionHeaderHubItem
import hub.items.FeaturedHubItem
import hub.items.HeaderHubItem
import hub.items.HubEntry
import hub.items.SectionHeaderHubItem
import hub.items.SectionHolder
import hub.items.SpacerHubItem
import hub.items.SubscriptionHubItem
import app.publications.PublicationData
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import java.util.Date

class PublicationsViewModel(
    homeFeedRepository: HomeFeedRepository,
    listener: HomeFeedCallbacks,
    imageLoader: ArticleImageLoader,
    pageSizer: PageSizer,
    viewMode: ViewMode,
    requestFocus: Runnable,
) : FeedViewModel(
    homeFeedRepository, listener, imageLoader, pageSizer, viewMode,
    requestFocus,
) {

    /**
     * These labels are resolved once at construction and are not re-read afterwards.
     */
    val newspaperDetailsLabel: String = AppContainer.instance().appContext.getString(R.string.newspaper_details_label)
    val recommendedInterestsLabel: String = AppContainer.instance().appContext.getString(R.string.recommended_interests)
    val recommendedInterestsDescription: String = AppContainer.instance().appContext.getString(R.string.recommended_interests_description)
    /**
     * Holds the sorted issues from the latest successful load; it is replaced on each success and
     * is empty until then.
     */
    var publications: List<CatalogIssue> = emptyList()
    val categoriesProvider = NewspapersLoader()
    val hubRepository = CatalogManager(null)
    /**
     * Stays null until createFlowBlocks finds an active service; while it is null,
     * addInterestsSection adds nothing.
     */
    var recommendationsProvider: InterestsRepository? = null

    init {
        // Installs a factory that builds the publications, banner and categories holders, passing
        // on the same callbacks.
        viewHolderFactory = ViewHolderFactory(listener)
    }

    override fun createFlowBlocks(flowBlocks: MutableList<HubEntry>): Observable<List<HubEntry>> {
        // The first-load path runs when the feed has no items, or has exactly one and hasContent()
        // is false; otherwise the existing list only gets the sections it is missing.
        return if (feedItems.isEmpty() || (feedItems.size == 1 && !hasContent())) {

            val service = AppContainer.instance().getPressReaderCore().getActiveService()
            if (service != null) {
                // Replaced on every first load that has an active service; with no service, the
                // previous provider, possibly null, is kept.
                recommendationsProvider = InterestsRepository(service)
            }

            // Without a provider, Single.just(emptyList()) lets the chain proceed. The interest
            // list itself is ignored and only gates the start of loading. loadPublications runs
            // when the Observable is subscribed and emits through the emitter each time a success
            // is handled.
            val interests = recommendationsProvider?.loadInterests() ?: Single.just(emptyList())
            // Once the interests are known, the publications are loaded into the emitted list
            interests.flatMapObservable { _ ->
                Observable.create<List<HubEntry>> { emitter ->
                    loadPublications(flowBlocks, emitter)
                }
            }
        } else {
            // Categories are added only when no feed item's source reports type 23, and interests
            // only when none reports 25, so a refresh does not add them twice.
            if (feedItems.none { it.source?.getType() == 23 }) {
                addCategoriesSection(flowBlocks)
            }
            if (feedItems.none { it.source?.getType() == 25 }) {
                addInterestsSection(flowBlocks)
            }
            // On this path the list is emitted once, synchronously.
            Observable.just(flowBlocks)
        }
    }

    /**
     * Disposes the view's subscriptions so a recycled view stops receiving updates, and keeps the
     * view's list scroll state on the holder.
     */
    override fun onViewRecycled(holder: ParallaxSectionHolder<*>) {
        super.onViewRecycled(holder)
        if (holder is PublicationsHomeViewHolder) {
            (holder.itemView as PublicationsHomeView).disposables.clear()
            holder.savedState =
                (holder.itemView as PublicationsHomeView).getRecyclerState()
        }
    }

    /**
     * Inserts the categories section right after the entry where the running count of
     * SectionHolder entries reaches 3, starting from the sections already in feedItems. For
     * example, with one section in feedItems and a list of [S, X, S], the count is 2 at index 0
     * and 3 at index 2, so categories go at index 3. If the count starts at 3, the section goes at
     * index 1 unless list[0] is a section; from 4 upward, or with an empty list, nothing is added.
     */
    fun addCategoriesSection(list: MutableList<HubEntry>) {
        // This is null until the loader has categories data, and in that case no section is added.
        val categories = categoriesProvider.state.data
        if (categories != null) {
            val categoriesItem = CategoriesHubItem(
                categoriesProvider.errorMessage,
                categories.map { HubItem.Category(it) },
            )

            // Add categories section after the third section
            var sectionCount = feedItems.count { it.source is SectionHolder }
            // The loop runs over the size taken at entry; returning right after the insertion
            // means the shifted indices never matter.
            for (index in 0 until list.size) {
                if (list[index] is SectionHolder) {
                    sectionCount++
                }
                if (sectionCount == 3) {
                    list.add(index + 1, categoriesItem)
                    return
                }
            }
        }
    }

    /**
     * Uses the same counting as addCategoriesSection, but with a threshold of 4, and only when
     * selectedInterestsView is non-empty.
     */
    fun addInterestsSection(list: MutableList<HubEntry>) {
        recommendationsProvider?.selectedInterestsView?.apply {
            if (isNotEmpty()) {
                // Add interests section after the fourth section
                var sectionCount = feedItems.count { it.source is SectionHolder }
                for (index in 0 until list.size) {
                    if (list[index] is SectionHolder) {
                        sectionCount++
                    }
                    if (sectionCount == 4) {
                        val featured = FeaturedHubItem(recommendationsProvider?.selectedInterestsView ?: emptyList())
                        val header = SectionHeaderHubItem(
                            HeaderHubItem.SearchSectionType.INTERESTS,
                            recommendedInterestsLabel,
                            recommendedInterestsDescription,
                        )
                        // Both items go in at the same position: featured first, then the header
                        // pushes it down. For example, a position of 5 leaves the header at 5 and
                        // featured at 6.
                        val position = index + 1
                        list.add(position, featured)
                        list.add(position, header)
                        return
                    }
                }
            }
        }
    }

    /**
     * Needs an active service. Otherwise it blocks whichever thread subscribed for one second,
     * clears the catalog manager's cached issues, pending requests and disposables, then calls
     * itself again; the sleep is the source of the declared InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun loadPublications(flowBlocks: MutableList<HubEntry>, emitter: ObservableEmitter<List<HubEntry>>) {
        val service = AppContainer.instance().getPressReaderCore().getActiveService()
        if (service != null) {
            val services = AppContainer.instance().getPressReaderCore().getServices()
            val favoritesFilter = createFavoritesFilter(NewspaperFilter.SortOption.Date)
            // The filter spans every service from the core, not only the active one, and sorts by
            // date.
            favoritesFilter.services = services

            // NewspapersLoader
            val loaded = categoriesProvider.loadCategories { _ ->
                val itemsOrError = hubRepository.loadIssues(
                    favoritesFilter,
                    true,
                    ReloadCallback(this, flowBlocks, emitter, service),
                )
                // A non-null return is handled at once; ReloadCallback is the route for results
                // given to the callback, and it calls handlePublications with the same list and
                // emitter.
                if (itemsOrError != null) {
                    handlePublications(flowBlocks, emitter, itemsOrError, service)
                }
            }
            // The second issue load runs only when loadCategories returned non-null, so
            // handlePublications can run more than once per call, each time on the same
            // flowBlocks.
            if (loaded != null) {
                val itemsOrError = hubRepository.loadIssues(favoritesFilter, true) { resource ->
                    handlePublications(flowBlocks, emitter, resource, service)
                }
                if (itemsOrError != null) {
                    handlePublications(flowBlocks, emitter, itemsOrError, service)
                }
            }
        } else {
            Thread.sleep(1000L)
            hubRepository.cachedIssues.clear()
            hubRepository.pendingRequests.clear()
            hubRepository.disposables.clear()

            loadPublications(flowBlocks, emitter)
        }
    }

    /**
     * Success inserts sections and emits; Error retries the same way as a missing service,
     * sleeping one second first; any other resource state is ignored.
     */
    fun handlePublications(flowBlocks: MutableList<HubEntry>, emitter: ObservableEmitter<List<HubEntry>>, resource: Resource<List<CatalogIssue>>, service: Service) {
        val isGerman = AppContainer.instance().getAppInfo().config.isGerman
        when (resource) {
            is Resource.Success<List<CatalogIssue>> -> {
                val isShowingBannerDefault =
                    AppContainer.instance().getServiceRegistry().preferences.getBoolean("is_showing_banners_on_homescreen", false)
                // The spacer goes in first, so on the non-German path the inserts at 0 and 1 shift
                // it: with six entries it lands at index 4 and ends at 6.
                if (isShowingBannerDefault && flowBlocks.size > 4) {
                    flowBlocks.add(4, SpacerHubItem())
                }
                if (!isGerman) {
                    val data = resource.data

                    // The return value of this call is not used.
                    CatalogStore.obtainCatalog(service, false)
                    // The result of f() becomes the first PublicationData argument.
                    val defaultThumbnailUrlDao: String = ImageUrlFetcher.fetchThumbnailUrls(service).f()

                    // Issues are ordered by the primary comparator, and the secondary comparator
                    // breaks ties.
                    publications = data.sortedWith(
                        NewspaperDao.PrimaryComparator().then(NewspaperDao.SecondaryComparator()),
                    )

                    // Add header-title section
                    flowBlocks.add(0, DatedSectionHeaderHubItem(
                        HeaderHubItem.SearchSectionType.NEWSPAPER,
                        newspaperDetailsLabel,
                        Date(),
                        publications.isEmpty(),
                    ))

                    // Add publications section
                    val newspapers = publications.map {
                        // Every issue is marked as white-label and as a school subscription.
                        HubItem.Newspaper(
                            newspaper = it,
                            isWhiteLabel = true,
                            isSchoolSubscription = true)
                    }

                    val item = PublicationData(
                        defaultThumbnailUrlDao,
                        createAllFilter(),
                        emptyList(),
                        newspapers,
                        32)

                    // Index 1 places the subscription section directly after the header added at
                    // 0.
                    flowBlocks.add(1, SubscriptionHubItem(item))
                }
                // Runs on every success, whatever the language setting, after the header and
                // subscription are in place.
                addCategoriesSection(flowBlocks)
                addInterestsSection(flowBlocks)
                // Emits the same mutable list instance that later calls keep changing.
                emitter.onNext(flowBlocks)
            }
            is Resource.Error -> {
                Thread.sleep(1000L)
                hubRepository.cachedIssues.clear()
                hubRepository.pendingRequests.clear()
                hubRepository.disposables.clear()

                loadPublications(flowBlocks, emitter)
            }
            else -> {}
        }
    }
}
