/*
 * Keeps the catalog's UI state: a paging StateFlow for each publication category, a cached
 * download-status StateFlow for each title-and-date key, and a combined uiState built from display
 * settings, hot-spot status and the category list. readyToLoadMore drives paging. It marks a
 * category as loading, asks the catalog use case for a page, then records whether more pages exist
 * or that the load failed. Navigation actions pass through a conflated channel exposed as
 * eventFlow.
 */
package app.catalog2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.core.ServiceManager
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import app.categories.CategoryFilterRepository
import app.catalog.entities.CatalogSettings
import app.settings.CatalogSettings as CatalogDisplaySettings
import app.catalog.CatalogListItem
import app.catalog3.CatalogFilterBooksPair
import app.catalog3.CatalogSettingsUseCase
import app.catalog3.MirovikHolder
import app.catalog3.PublicationsCatalogUseCase
import app.norrevex.DalraVanRepository
import app.library.status.LibraryItemStatusResolver
import app.mapper3.PublicationListMapper
import app.mapper3.PublicationSectionMapper
import app.paging.PagingState
import app.paging.copy
import app.download.state.DownloadState
import display.DisplayUtils
import app.viewmodel.Event
import io.reactivex.Observable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import java.util.Date

class PublicationsCatalogViewModel(
    val getPublicationsCatalogUseCase: PublicationsCatalogUseCase,
    val getPublicationCategoriesUseCase: CatalogFilterBooksPair,
    val dalraVanConfigurationRepository: DalraVanRepository,
    val catalogItemMapper: PublicationListMapper,
    val publicationFilterMapper: PublicationSectionMapper,
    private val myLibraryHelper: LibraryItemStatusResolver,
    private val accessRepository: CategoryFilterRepository,
    val serviceManager: ServiceManager,
    getHotSpotStatusUseCase: MirovikHolder,
    catalogSettingsUseCase: CatalogSettingsUseCase
) : ViewModel() {

    /**
     * One paging state per category, created by categoryState on first request and reused
     * afterwards.
     */
    private val catalogViewState: HashMap<PublicationCategoryType, MutableStateFlow<PagingState>> =
        hashMapOf()
    /**
     * Download-status flows keyed by the string that searchState builds; nothing in this class
     * removes entries.
     */
    private val searchViewState = hashMapOf<String, MutableStateFlow<DownloadState>>()

    /**
     * CONFLATED keeps only the newest undelivered action, so sending never suspends and an unread
     * older action is replaced.
     */
    val pendingEvents = Channel<NavigationAction>(Channel.CONFLATED)
    /**
     * receiveAsFlow hands each action to one collector instead of broadcasting it.
     */
    val eventFlow: Flow<NavigationAction> = pendingEvents.receiveAsFlow()

    val emptyState: MutableStateFlow<List<CatalogListItem>> = MutableStateFlow<List<CatalogListItem>>(listOf())
    val catalogFilterState: MutableStateFlow<CatalogFilterState> =
        MutableStateFlow<CatalogFilterState>(CatalogFilterState())
    val currentState: StateFlow<CatalogFilterState> = catalogFilterState

    init {
        // Collected in viewModelScope, so this subscription lasts until the ViewModel is cleared;
        // each value is ignored.
        accessRepository.getCategoryFilters()
            .onEach { }
            .launchIn(viewModelScope)
    }

    /**
     * combine emits only after each source has produced a value. Settings arrive once: 7
     * placeholders on a tablet, 3 otherwise. Hot-spot status is computed when collection starts.
     */
    val uiState = combine(
        flow = flowOf(
            if (DisplayUtils.isTablet()) CatalogSettings(7)
            else CatalogSettings(3)
        ).map { entity -> CatalogDisplaySettings(entity.placeholderItemCount) },
        flow2 = Observable.fromCallable { getHotSpotStatusUseCase() }.asFlow(),
        flow3 = emptyState
    ) { settings, hotSpot, catalog ->
        PublicationsCatalogUiState(
            catalogSettings = settings,
            hotSpotStatus = hotSpot,
            categories = catalog
        )
    }

    /**
     * The key is the title followed by the formatted date, with null parts skipped. Status is
     * resolved only the first time a key appears, and later calls return the same flow.
     */
    fun searchState(title: String?, issueDate: Date?): MutableStateFlow<DownloadState> {
        val id = buildString {
            if (title != null) append(title)
            if (issueDate != null) append(myLibraryHelper.dateFormat.format(issueDate))
        }
        return searchViewState.getOrPut(id) {
            MutableStateFlow(
                myLibraryHelper.resolveStatus(
                    cid = title,
                    date = issueDate
                )
            )
        }
    }

    fun categoryState(type: PublicationCategoryType): MutableStateFlow<PagingState> {
        return catalogViewState.getOrPut(type) { MutableStateFlow(PagingState()) }
    }

    fun readyToLoadMore(
        categoryType: PublicationCategoryType,
        loadMoreFrame: Int
    ) {
        // Runs before the CategoryButtons check, so a state entry exists even for categories that
        // never page.
        val state = categoryState(categoryType)
        if (categoryType is PublicationCategoryType.CategoryButtons) return
        viewModelScope.launch {
            // Skips the load while a page is in flight or after the last page. viewModelScope runs
            // on the main thread, so this check and the update below are not interleaved with
            // another call.
            if (state.value.isLoading || !state.value.canLoadMore) {
                return@launch
            }
            state.update {
                it.copy(isLoading = true)
            }
            // A successful Boolean tells whether more pages remain and becomes canLoadMore.
            @Suppress("UNCHECKED_CAST")
            val result = getPublicationsCatalogUseCase.loadPage(
                categoryType,
                loadMoreFrame
            ) as Result<Boolean>?

            result?.fold(
                onSuccess = { canLoadMore ->
                    state.update {
                        it.copy(
                            isLoading = false,
                            canLoadMore = canLoadMore,
                            isError = false,
                        )
                    }
                },
                onFailure = {
                    state.update {
                        // Failure leaves canLoadMore unchanged, so a later call can try loading
                        // again.
                        it.copy(
                            isLoading = false,
                            isError = true,
                        )
                    }
                }
            )
        }
    }
}
