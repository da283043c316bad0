/*
 * Turns search actions into view-model state and one-off effects. Clearing emits the empty effect,
 * and typed text goes into the repository's query stream. The repository's result LiveData is
 * mapped so that each Resource sets a matching SearchState. The view model also builds the
 * NewspaperFilter that the rendering and service-change code read.
 */
package app.content.events

import androidx.lifecycle.map
import app.access.Resource
import app.catalog5.NewspaperSearchViewModel
import app.factories.AppConfiguration
import app.publications.hub.SearchResultVM as SearchResultState
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEvent
import app.viewmodel.UiState
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.disposables.CompositeDisposable

class PublicationsSearchViewModel(
    val searchRepository: NewspaperSearchViewModel,
    val appConfiguration: AppConfiguration
) : BaseViewModel<SearchAction, SearchState, ContentEvent>() {

    var filter: NewspaperFilter? = null

    /**
     * Null counts as false. When true, mapped newspapers are shown without a badge and without the
     * add-to-library button.
     */
    var selectedOnly: Boolean? = null

    val disposables = CompositeDisposable()

    /**
     * Disposes the local disposables, then calls the repository's dispose, when the view model is
     * cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        searchRepository.dispose()
    }

    var query: String = ""

    override fun createInitialState(): SearchState {
        return SearchState.SearchEmpty
    }

    override fun handleAction(action: SearchAction) {
        when (action) {
            // Clearing does not change state. It emits the empty effect, which the back-press
            // collector turns into a back navigation.
            SearchAction.ClearSearch -> setEffect(ContentEvent.EmptyEvent.instance)

            is SearchAction.SearchCharacter ->{
                searchRepository.queryStream.onNext(action.query)
            }
        }
    }

    /**
     * The transform runs only while results has an active observer, and it sets state as a side
     * effect. Resource data becomes a SearchResultState whose newspapers are wrapped as hub
     * publications, and null newspaper data gives an empty list.
     */
    val results = searchRepository.resultsLiveData.map {
        when (val searchResult = it?.map(it.data?.let { i ->

            SearchResultState(
                i.filter,
                i.newspapers.data?.map { rh ->
                    HubItemView.Publication(
                        HubItem.Newspaper(
                            rh,
                            showBadge = !(selectedOnly ?: false),
                            showAddToLib = !(selectedOnly ?: false)
                        )
                    )
                } ?: listOf(),
                i.countries,
                i.categories,
                i.languages,
                i.regions,
                i.customCategories
            )
        })) {
            is Resource.Loading<*> -> {
                setState(SearchState.SearchEmpty)
            }

            is Resource.Idle<*> -> {
                setState(SearchState.SearchLoading)
            }

            is Resource.Success -> {
                setState(SearchState.SearchResultProvided(searchResult.data!!))
            }

            is Resource.Error -> {
                setState(SearchState.SearchError(searchResult.message, searchResult.retryable))
            }

            // A null resource from the LiveData leaves the state unchanged.
            null -> {}
        }
    }

    /**
     * In the else branch, the stored filter object itself is returned, or a new all-filter when
     * none is stored. Because of this, mutations by callers persist only in that branch.
     */
    fun buildFilter(): NewspaperFilter {
        return if (appConfiguration.search.useDefaultFilter) {
            // This builds a fresh filter on each call. Only searchText and the Book item type
            // carry over from the stored filter.
            createAllFilter().apply {
                if (filter?.itemType == CatalogIssue.ItemType.Book) {
                    itemType = CatalogIssue.ItemType.Book
                }
                searchText = filter?.searchText
            }
        } else this.filter
            ?: createAllFilter()
    }
}
