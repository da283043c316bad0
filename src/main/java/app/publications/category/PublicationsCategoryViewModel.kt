/*
 * Holds the state for one publication category screen: which category is shown, its items with
 * their library download states, the filter popup, a dalraVan configuration and paging. The UI
 * sends CategoryEvent values to handleAction and observes viewStateFlow, paginationStateFlow and
 * hotSpotStatus. One-off navigation and download requests leave through actionChannel as
 * CategoryAction values. Nothing loads until SetCurrentCategory stores a categoryEntity, because
 * loadCategoryContent and readyToLoadMore both return early without one. An init collector calls
 * loadCategoryContent on view state changes; this runs CategoryFiltersLoader against the internal
 * accessors and requests page 0 while the item list is empty.
 */
package app.publications.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.filter.CatalogFilter
import app.catalog3.CatalogFilterBooksBundle
import app.catalog3.CatalogRepositories
import app.catalog3.MirovikHolder
import app.catalog3.PublicationsCatalogUseCase
import app.categories.CategoryFilterRepository
import app.norrevex.DalraVanRepository
import app.branding.DalraVanConfigurationItem
import app.download.state.DownloadState
import androidx.compose.ui.geometry.Offset
import app.items.DalraVanData
import app.items.NamedAuthorItem
import app.items.PublicationItem
import app.library.status.LibraryItemStatusResolver
import app.mapper3.PublicationListMapper
import app.mapper3.PublicationSectionMapper
import app.paging.PagingState
import app.paging.copy
import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import catalog3.ExtendedCategoryItem as LanguageCatalogFilterItem
import com.evsanor.pressreader.android.core.ServiceManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

/**
 * getHotSpotStatusUseCase is a plain constructor parameter, not a property. It is used only inside
 * the hotSpotStatus callable, so nothing else in the class can reach it.
 */
class PublicationsCategoryViewModel(
    private val getPublicationsCatalogUseCase: PublicationsCatalogUseCase,
    private val getPublicationsCategoryUseCase: CatalogRepositories,
    private val getCategoriesFiltersUseCase: CatalogFilterBooksBundle,
    private val myLibraryHelper: LibraryItemStatusResolver,
    private val accessRepository: CategoryFilterRepository,
    private val catalogItemMapper: PublicationListMapper,
    private val publicationTopLevelFilterMapper: PublicationSectionMapper,
    private val dalraVanConfigurationRepository: DalraVanRepository,
    getHotSpotStatusUseCase: MirovikHolder,
    private val serviceManager: ServiceManager,
) : ViewModel() {

    /**
     * isLoading and canLoadMore in this state are the guard readyToLoadMore checks before it asks
     * for another page. isError is set on a failed load and cleared on the next success.
     */
    private val _paginationState = MutableStateFlow(PagingState())
    val paginationStateFlow: StateFlow<PagingState> = _paginationState

    /**
     * fromCallable defers the use case call until the flow is collected. SharingStarted.Eagerly
     * starts that collection when the ViewModel is built, so observers see null until the single
     * value arrives.
     */
    val hotSpotStatus = io.reactivex.Observable.fromCallable { getHotSpotStatusUseCase() }
        .asFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The initial empty item list makes the first loadCategoryContent after a category is set ask
     * for page 0. The null categoryEntity makes every load request return early until then.
     */
    private val _viewState = MutableStateFlow(
        CategoryUiState(
            isFiltersViewVisible = false,
            filterOffset = Offset.Zero,
            selectedFilter = null,
            availableFilters = null,
            categoryEntity = null,
            dalraVan = null,
            items = emptyList()
        )
    )
    val viewStateFlow: StateFlow<CategoryUiState> = _viewState

    /** What CategoryFiltersLoader reads and writes: the filter source, the state and its mapper. */
    internal val categoriesFiltersUseCase get() = getCategoriesFiltersUseCase
    internal val mutableViewStateFlow get() = _viewState
    internal val libraryHelper get() = myLibraryHelper
    internal val topLevelFilterMapper get() = publicationTopLevelFilterMapper

    /**
     * CONFLATED means send never suspends, and an action not yet collected is replaced by the next
     * one. Only the newest pending action reaches the UI.
     */
    val actionChannel = Channel<CategoryAction>(Channel.CONFLATED)

    /**
     * receiveAsFlow hands each action to only one collector, so a second collector splits the
     * actions rather than receiving copies.
     */
    val actionFlow = actionChannel.receiveAsFlow()

    init {
        accessRepository.getCategoryFilters()
            .onEach { }
            .launchIn(viewModelScope)

        // StateFlow replays its current value on collection. With no distinctUntilChanged after
        // map, loadCategoryContent runs for every new view state, including the initial one, which
        // returns at once while categoryEntity is null.
        viewStateFlow
            .map { it.selectedFilter }
            .onEach {
                // The refresh flag is read from the state current at the time of the emission. It
                // becomes true only while no items have arrived yet.
                loadCategoryContent(isNeedToRefresh = viewStateFlow.value.items.isEmpty())
            }.launchIn(viewModelScope)

        // collectLatest drops work for an older configuration when a newer one arrives. Failed
        // results leave the previous dalraVan in place.
        viewModelScope.launch {
            // collectLatest drops work for an older configuration when a newer one arrives; failed
            // results leave the previous dalraVan in place.
            dalraVanConfigurationRepository.getDalraVanConfiguration()
                .collectLatest { result ->
                    result.getOrNull()?.let { config ->
                        _viewState.update {
                            // A null colors list from the configuration becomes an empty list. The
                            // remaining fields are copied as they are.
                            it.copy(
                                dalraVan = DalraVanData(dalravan = DalraVanConfigurationItem(
                                    config.colors ?: emptyList(),
                                    config.colorAngle,
                                    config.textColor,
                                    config.logoSvg,
                                    config.bannerText
                                ))
                            )
                        }
                    }
                }
        }
    }

    private fun loadCategoryContent(isNeedToRefresh: Boolean) {
        // Without a category entity there is nothing to filter or page, so no loader is started
        // and no page is requested.
        val type = viewStateFlow.value.categoryEntity ?: return
        viewModelScope.launch {
            // The loader reads and writes this ViewModel's state through the internal accessors
            // above. It runs in its own coroutine, so readyToLoadMore below may start before the
            // loader has done anything.
            CategoryFiltersLoader(
                categoryType = type.type,
                viewModel = this@PublicationsCategoryViewModel
            ).invoke()
        }
        // Page 0 is requested only while the item list is empty. Later loads are left to the UI
        // calling readyToLoadMore.
        if (isNeedToRefresh) {
            readyToLoadMore(0)
        }
    }

    /**
     * Each event is handled in a new viewModelScope coroutine. The channel sends inside it
     * therefore run off the caller's stack and end when the ViewModel is cleared.
     */
    fun handleAction(action: CategoryEvent) {
        viewModelScope.launch {
            when (action) {
                is CategoryEvent.SetCurrentCategory -> {
                    // The entity is stored before loadCategoryContent runs, because that method
                    // returns early while categoryEntity is null.
                    _viewState.update {
                        it.copy(
                            categoryEntity = action.category
                        )
                    }
                    loadCategoryContent(isNeedToRefresh = viewStateFlow.value.items.isEmpty())
                    // A null category skips the item flow entirely, leaving the items from any
                    // earlier category in the state. Each non-null call launches one more
                    // collector in viewModelScope.
                    action.category?.apply {
                        when (val type = this.type) {
                            is PublicationCategoryType.BooksCategory -> getPublicationsCategoryUseCase.catalogBooksRepository.getBooksByCategory(
                                type
                            )
                            is PublicationCategoryType.FavoriteCategory -> getPublicationsCategoryUseCase.catalogFavoriteRepository.getFavoriteCategoryFlow(
                                type
                            )
                            is PublicationCategoryType.GeneralCategory -> getPublicationsCategoryUseCase.catalogRootRepository.getGeneralCategory(
                                type
                            )
                            is PublicationCategoryType.NorviRenCategory -> getPublicationsCategoryUseCase.catalogNorviRenRepository.getNorviRenCategory(
                                type
                            )
                            is PublicationCategoryType.RecommendedCategory -> getPublicationsCategoryUseCase.catalogFeaturedRepository.getRecommendedCategory(
                                type
                            )

                            else -> flowOf(emptyList())
                        }.map {
                            // Each mapped item gets a resolved library status. Only
                            // PublicationItem values carry it forward through withDownloadState;
                            // any other item type passes through unchanged.
                            catalogItemMapper.toCatalogItems(it).map { item ->
                                val publicationItem = item as? PublicationItem
                                val status = myLibraryHelper.resolveStatus(
                                    cid = publicationItem?.cid,
                                    date = publicationItem?.latestIssueDate
                                )
                                if (publicationItem != null) {
                                    publicationItem.withDownloadState(status)
                                } else {
                                    item
                                }
                            }
                        }.onEach { items ->
                            _viewState.update {
                                it.copy(
                                    items = items
                                )
                            }
                        }
                            .launchIn(viewModelScope)
                    }
                }

                is CategoryEvent.OnFilterClicked -> {
                    // Setting selectedFilter here also wakes the init collector, which reloads the
                    // category content for the new filter.
                    _viewState.update {
                        it.copy(
                            selectedFilter = action.topLevelFilterItem,
                            filterOffset = action.offset,
                            isFiltersViewVisible = true
                        )
                    }
                }

                is CategoryEvent.OnFilterCategoryClicked -> {
                    _viewState.update {
                        it.copy(
                            isFiltersViewVisible = false
                        )
                    }
                    // When no category is set, the popup is hidden and no action is sent.
                    _viewState.value.categoryEntity?.let {
                        val currentFilterCategory: PublicationCategoryEntity =
                            when (val type = it.type) {
                                is PublicationCategoryType.BooksCategory -> {
                                    // Only the fields matching the filter kind change. Example:
                                    // with GenresFilter and a filter id of 12, categoryId becomes
                                    // 12 and language keeps its old value. For any other filter
                                    // kind, both fields keep their old values.
                                    val oldParams = type.apiParams
                                    val newParams = BooksCategoryApiParams(
                                        type = oldParams.type,
                                        categoryId = if(action.selected.type == CatalogFilter.GenresFilter) {
                                            // Long.toInt keeps only the low 32 bits, so an id
                                            // above Int.MAX_VALUE wraps to a different number.
                                            action.filter.id.toInt()
                                        } else {
                                            oldParams.categoryId
                                        },
                                        language = if (action.selected.type == CatalogFilter.LanguagesFilter) {
                                            (action.filter as LanguageCatalogFilterItem).extraInfo
                                        } else {
                                            // For LanguagesFilter, the filter must be a
                                            // LanguageCatalogFilterItem; any other type makes the
                                            // cast throw a ClassCastException inside this
                                            // coroutine.
                                            oldParams.language
                                        }
                                    )

                                    PublicationCategoryEntity(
                                        title = it.title,
                                        type = PublicationCategoryType.BooksCategory(newParams)
                                    )
                                }
                                else -> {
                                    val selectedFilterItem = action.filter

                                    // The current filters' has value is passed only when the
                                    // current type is GeneralCategory; for any other type, null is
                                    // passed.
                                    val newCategoryEntity = selectedFilterItem.toEntity(
                                        (type as? PublicationCategoryType.GeneralCategory)?.filters?.has
                                    )
                                    val newGeneralCategory = newCategoryEntity.type

                                    if(newGeneralCategory is PublicationCategoryType.GeneralCategory) {
                                        val sendingFilter = newGeneralCategory.filters
                                        // The clicked id is merged into any categories the new
                                        // filters already hold. Example: {3, 5} plus 7 gives {3,
                                        // 5, 7}, while {3, 5} plus 5 stays {3, 5}, because it is a
                                        // set.
                                        val newCategories = mutableSetOf<Long>().apply {
                                            sendingFilter.categories?.let { addAll(it) }
                                            add(action.filter.id)
                                        }.toSet()

                                        // This assigns to the filters object held by the new
                                        // entity. The updated categories therefore travel with the
                                        // entity sent below.
                                        sendingFilter.categories = newCategories
                                    }

                                    newCategoryEntity
                                }
                            }
                        // The new entity is only sent out as OnCategoryOpen. This ViewModel's own
                        // categoryEntity is left unchanged.
                        actionChannel.send(
                            CategoryAction.OnCategoryOpen(currentFilterCategory))
                    }
                }

                is CategoryEvent.OnFiltersClosed -> {
                    _viewState.update {
                        it.copy(
                            isFiltersViewVisible = false
                        )
                    }
                }

                is CategoryEvent.OnPublicationClicked -> {
                    when (action.publicationItem) {
                        is PublicationItem -> {
                            // For a NorviRenCategory, a click on a publication becomes a download
                            // request. For every other category type, it opens the publication.
                            val event = if(action.category is PublicationCategoryType.NorviRenCategory) {
                                val status = myLibraryHelper.resolveStatus(
                                    cid = action.publicationItem.cid,
                                    date = action.publicationItem.latestIssueDate
                                )
                                // Any status other than DownloadState.NoneState maps to 2, and
                                // NoneState maps to 0. OnPublicationDownloadClicked below applies
                                // the same mapping.
                                CategoryAction.OnPublicationDownloadClick(
                                    action = if (status !is DownloadState.NoneState) 2 else 0,
                                    service = serviceManager.getCurrentService(),
                                    cid = action.publicationItem.cid,
                                    date = action.publicationItem.latestIssueDate
                                )
                            } else {
                                CategoryAction.OnPublicationOpen(
                                    cid = action.publicationItem.cid,
                                    date = action.publicationItem.latestIssueDate
                                )
                            }
                            actionChannel.send(event)
                        }
                        is NamedAuthorItem -> {
                            // The book id is sent as the string form of the item's id.
                            actionChannel.send(
                                CategoryAction.OnBookOpen(
                                    bookId = action.publicationItem.id.toString(),
                                )
                            )
                        }
                        else -> {

                        }

                    }
                }

                is CategoryEvent.OnPublicationDownloadClicked -> {
                    // The status is resolved at click time from the cid and date in the event, not
                    // from the item list held in the state.
                    val status = myLibraryHelper.resolveStatus(
                        cid = action.cid,
                        date = action.date
                    )
                    val oldStatus = if(status is DownloadState.NoneState) {
                        0
                    } else {
                        2
                    }

                    actionChannel.send(
                        CategoryAction.OnPublicationDownloadClick(
                            action = oldStatus,
                            service = serviceManager.getCurrentService(),
                            cid = action.cid,
                            date = action.date
                        )
                    )
                }
            }
        }
    }

    /**
     * page is passed to loadPage unchanged. The method returns early with no category and again
     * inside the coroutine while a load is running or no more pages are allowed.
     */
    fun readyToLoadMore(page: Int) {
        val type = viewStateFlow.value.categoryEntity ?: return
        viewModelScope.launch {
            val state = _paginationState.value
            // No suspension point lies between this check and the isLoading update below, so two
            // requests launched together cannot both pass the guard.
            if (state.isLoading || !state.canLoadMore) return@launch

            // isLoading stays true until one of the result callbacks below resets it.
            _paginationState.update { it.copy(isLoading = true) }

            // loadPage's result is cast to a nullable Result<Boolean>. Its success value decides
            // whether another page may be requested.
            @Suppress("UNCHECKED_CAST")
            (getPublicationsCatalogUseCase.loadPage(
                type.type,
                page
            ) as Result<Boolean>?)?.onSuccess {
                // Example: a success value of false sets canLoadMore to false, so every later
                // readyToLoadMore call stops at the guard.
                _paginationState.update { currentState ->
                    currentState.copy(
                        isLoading = false,
                        canLoadMore = it,
                        isError = false
                    )
                }

            }?.onFailure {
                // A failure clears isLoading and sets isError but keeps canLoadMore as it was, so
                // the same page can be asked for again.
                _paginationState.update { currentState ->
                    currentState.copy(
                        isLoading = false,
                        isError = true
                    )
                }
            }
        }
    }

}
