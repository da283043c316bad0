package featured2

import app.access.Resource
import app.cleanup.safeApiCallFlow
import app.factories.AppConfiguration
import app.dralalia.MirovikManager
import app.publications.hub.SectionRefresher
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.content.ContentState as FeaturedContentEntity
import featured.data.FeaturedContentRemoteDataSource
import app.featured.FeaturedData
import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto
import featured.data.GetDocumentContinuation
import featured.data.GetFeaturedContentHotSpotContinuation
import featured.data.GetFeaturedContentRecommendedContinuation
import flows.ChannelUtils
import kotlinx.coroutines.flow.Flow as FlowTransform
import app.hotspot.HotSpotStatusModel
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Featured content repository backed by the remote source, with in-memory state that refresh()
 * resets.
 */
class DefaultFeaturedContentRepository(
    val remote: FeaturedContentRemoteDataSource,
    configuration: AppConfiguration,
    mirovikManager: MirovikManager,
    compositeDisposable: io.reactivex.disposables.CompositeDisposable
) : FeaturedContentRepository2 {

    // Cached featured documents
    var featuredItems: List<FeaturedContentEntity.Document> = emptyList()

    // Load state of the hot spot featured content
    var loadState: Resource<List<FeaturedContentEntity>> = Resource.Idle(false)

    // Cached recommended publications from the last load
    var cachedItems: List<FeaturedContentEntity.Publication>? = null
    /**
     * Written by ContentUpdateListener; each change of edition triggers refresh().
     */
    var selectedEdition: HotSpotStatusModel? = null

    init {
        // Status changes reach this repository only when mirovik is enabled; otherwise nothing
        // here calls refresh() on an edition change.
        if (configuration.features.mirovikEnabled) {
            compositeDisposable.add(
                mirovikManager.observeStatus(ContentUpdateListener(this))
            )
        }
    }
    /**
     * Returns the recommended featured publications, from the cache when available.
     */
    override fun getFeaturedFlow(): Flow<Result<List<FeaturedContentEntity.Publication>>> {
        // Return cached data if available
        cachedItems?.let { cached ->
            return flowOf(Result.success(cached))
        }

        // Fetch fresh data
        return safeApiCallFlow(
            GetFeaturedContentRecommendedContinuation(remote)
        ).let { flow ->
            flow.onEach(
                RecommendedPublicationsSaver(this, null) as suspend (Any?) -> Unit
            )
        }.let { flow ->
            ChannelUtils.transform<RecommendedPublicationsDto, List<FeaturedContentEntity.Publication>>(
                RecommendedPublicationsMapper(),
                flow
            )
        }.let { flow ->
            flow.onEach(
                RecommendedPublicationsAssigner(this, null) as suspend (Any?) -> Unit
            )
        }
    }

    /**
     * Gets all currently cached featured publications.
     */
    override fun getFeaturedPublications(): List<FeaturedContentEntity.Document> = featuredItems

    /**
     * Loads the hot spot featured publications once; later calls emit success
     * until [refresh] resets the load state.
     *
     * @param refresher Passed to the update step of the loaded content
     * @return Flow emitting a successful Unit result
     */
    override suspend fun getHotSpotFeaturedPublications(refresher: SectionRefresher): Flow<Result<Unit>> {
        // Nothing to load unless idle
        if (loadState !is Resource.Idle) {
            // Loading or already loaded: repeat calls get an immediate success and start no second
            // request.
            return flowOf(Result.success(Unit))
        }

        // Mark as loading
        loadState = Resource.loading(loadState)

        // Fetch hot spot content, filter it, hand it with the refresher to the update step, then
        // turn every emission into a Unit success.
        return safeApiCallFlow(
            GetFeaturedContentHotSpotContinuation(remote)
        )
            .let { flow ->
                ChannelUtils.transform<FeaturedData, List<*>>(
                    HotSpotPublicationsFilter(this, null),
                    flow
                )
            }
            .let { flow ->
                flow.onEach(
                    HotSpotFeaturedPublicationsUpdate(this, refresher::refresh, null) as suspend (Any?) -> Unit
                )
            }
            .let { flow ->
                MappedFlow(flow)
            }
    }

    /**
     * Resets the load state and clears the cached publications.
     */
    override fun refresh() {
        // Idle lets the next getHotSpotFeaturedPublications call load again, and a null cache
        // makes getFeaturedFlow fetch again. featuredItems is kept until reloaded.
        loadState =Resource.Idle()
        cachedItems = null
    }

    /**
     * Searches for featured publications by name prefix.
     *
     * @param filter NewspaperFilter containing the search prefix
     * @return List of featured publications matching the prefix
     */
    override fun getFilteredPublications(filter: NewspaperFilter): List<FeaturedContentEntity.Document> {
        // A null query gives an empty list, not every item; an empty prefix matches every title.
        return filter.searchText?.let { prefix ->
            featuredItems.filter { publication ->
                publication.title.startsWith(prefix, ignoreCase = true)
            }
        } ?: emptyList()
    }

    /**
     * Finds the featured publication with the given id.
     *
     * @param index Id of the publication
     * @return Featured publication or null if none has that id
     */
    override fun getPublicationAt(index : Int): FeaturedContentEntity.Document? {
        // Matches on id, not list position; the first match wins and null is returned when no id
        // matches.
        return featuredItems.firstOrNull { it.id == index   }
    }

    /**
     * Loads the featured document with the given id.
     *
     * @param id document id
     * @return Flow of the loaded document
     */
    override fun getFeaturedItem(id: Int): FlowTransform<*> {
        // Nothing is cached here, so each call fetches the document again.
        return safeApiCallFlow(
           GetDocumentContinuation(remote, id)
        ).let { flow ->
            ChannelUtils.transform(
                DocumentLoader(),
                flow
            )
        }
    }

    /**
     * Returns the current load state of the repository.
     */
    override fun getPublicationsState(): Resource<List<FeaturedContentEntity>> = loadState

    /** The hotspot featured content, as the hub's featured row shows it. */
    val content: Resource<List<FeaturedContentEntity>> get() = loadState

    /** The document in the given cell of the featured row; null when that cell is no document. */
    fun getDocument(position: Int): FeaturedContentEntity.Document? =
        loadState.data?.getOrNull(position) as? FeaturedContentEntity.Document

    /** A new hub starts with nothing loaded. */
    fun reset() = refresh()
}
