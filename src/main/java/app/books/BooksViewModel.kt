/*
 * Holds the books catalog screen state: uiState combines a placeholder count of 7 on tablets or 3
 * otherwise, hot spot status from an Rx source, the category sorting and the filters into one
 * UiState. Each category also gets its own paging state flow, created lazily in categoryFlows and
 * advanced by readyToLoadMore, which skips overlapping or finished loads. Navigation events leave
 * through a conflated channel exposed as actionFlow, which handleAction feeds.
 */
package app.books

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.entities.CatalogSettings
import app.settings.CatalogSettings as CatalogSettingsState
import app.report.CallbackAdapter
import io.reactivex.ObservableOnSubscribe
import app.catalog3.BooksCatalogLoader
import app.catalog3.CatalogSettingsUseCase
import app.catalog3.MirovikHolder
import app.hotspot.HotSpotStatusModel
import app.items.PublicationCategorySectionItem
import app.mapper3.PublicationListMapper
import app.mapper3.PublicationSectionMapper
import app.paging.PagingState
import app.paging.copy
import display.DisplayUtils
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import io.reactivex.Observable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

class BooksViewModel(
    val booksCatalogUseCase: BooksCatalogLoader,
    val catalogItemMapper: PublicationListMapper,
    val publicationTopLevelFilterMapper: PublicationSectionMapper,
    getCatalogSettingsUseCase: CatalogSettingsUseCase,
    getHotSpotStatusUseCase: MirovikHolder,
) : ViewModel() {

    /**
     * CONFLATED keeps only the latest unreceived event, so send never suspends and a quick second
     * click replaces a first event that was not yet collected.
     */
    val actions = Channel<BooksUiEvent>(Channel.CONFLATED)
    /**
     * receiveAsFlow hands each event to only one collector; two collectors would split the events,
     * not both get them.
     */
    val actionFlow: Flow<BooksUiEvent> = actions.receiveAsFlow()

    /**
     * Holds one paging state flow per category type for the view model's lifetime; the code here
     * only adds entries and never removes them.
     */
    val categoryFlows = HashMap<PublicationCategoryType, MutableStateFlow<PagingState>>()

    // Combines catalog settings, hot spot status, categories and filters into the UI state
    val uiState: Flow<UiState> = combine(
        EntityMapFlow(flowOf(CatalogSettings(if (DisplayUtils.isTablet()) 7 else 3))),
        Observable.create(CallbackAdapter(getHotSpotStatusUseCase) as ObservableOnSubscribe<HotSpotStatusModel>).asFlow(),
        booksCatalogUseCase.catalogBooksRepository.getBooksSorting(),
        booksCatalogUseCase.catalogBooksRepository.getFilters()
    ) { catalogSettingsState, hotSpotStatus, categories, filters ->
        UiState(
            availableFilters = publicationTopLevelFilterMapper.map(filters),
            categories = categories.map { category ->
                PublicationCategorySectionItem(
                    title = category.title,
                    type = category.type
                )
            },
            hotSpotStatus = hotSpotStatus,
            catalogSettings = catalogSettingsState
        )
    }

    /**
     * Returns the existing flow for type or creates one at the default PagingState, so the UI and
     * readyToLoadMore share the same state for a category.
     */
    fun getCategory(type: PublicationCategoryType): MutableStateFlow<PagingState> {
        return categoryFlows.getOrPut(type) { MutableStateFlow(PagingState()) }
    }

    fun readyToLoadMore(category: PublicationCategoryType) {
        viewModelScope.launch {
            val currentStateFlow = getCategory(category)
            // Skips when a load is in flight or the last load reported no more items; a category
            // whose loadBooks last succeeded with false stays at canLoadMore false and never loads
            // again.
            if (currentStateFlow.value.isLoading || !currentStateFlow.value.canLoadMore) {
                return@launch
            }
            // isLoading is set before the suspending load so a second call arriving meanwhile
            // stops at the guard above.
            currentStateFlow.update { it.copy(isLoading = true) }
            // Only books categories are accepted here; the success value tells whether more pages
            // remain.
            booksCatalogUseCase.loadBooks(category as PublicationCategoryType.BooksCategory)
                .onSuccess { canLoadMore ->
                    currentStateFlow.update {
                        // Success also clears an earlier error, so a retry after a failure
                        // restores the normal state.
                        it.copy(
                            isLoading = false,
                            canLoadMore = canLoadMore,
                            isError = false
                        )
                    }
                }
                .onFailure {
                    // canLoadMore is left as it was on failure, so the next readyToLoadMore call
                    // retries.
                    currentStateFlow.update { it.copy(isLoading = false, isError = true) }
                }
        }
    }

    // Maps CatalogSettings → CatalogSettingsState
    private class EntityMapFlow(
        private val source: Flow<CatalogSettings>
    ) : Flow<CatalogSettingsState> {

        /**
         * Each collect starts a new collection of source, and every CatalogSettings becomes a
         * settings state that keeps only its placeholder count.
         */
        override suspend fun collect(collector: FlowCollector<CatalogSettingsState>) {
            source.collect(EntityMapCollector(collector))
        }

        private class EntityMapCollector(
            private val collector: FlowCollector<CatalogSettingsState>
        ) : FlowCollector<CatalogSettings> {

            override suspend fun emit(value: CatalogSettings) {
                collector.emit(
                    CatalogSettingsState(value.placeholderItemCount)
                )
            }
        }
    }
}
