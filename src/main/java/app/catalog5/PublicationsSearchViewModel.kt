package app.catalog5

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.access.Resource
import app.search.ui.HistoryItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import app.catalog8.PublicationRepository
import io.reactivex.disposables.Disposable

/**
 * The publications side of the search screen. Its results and filter are those of the search
 * repository it wraps, so a page loaded here (PublicationsFilter, PublicationsSearchUpdater) lands
 * in the list the repository's searches fill.
 */
class PublicationsSearchViewModel(val searchRepository: NewspaperSearchViewModel) : ViewModel() {

    /** The current search result: loading, success (with more-to-load flag) or error. */
    val results: MutableLiveData<Resource<PublicationsSearchResult>?>
        get() = searchRepository.resultsLiveData

    /** The filter the next search runs with. */
    var filter: NewspaperFilter
        get() = searchRepository.filter
        set(value) {
            searchRepository.filter = value
        }

    /** The filter of the shown results, which the next page is requested with. */
    val currentFilter: NewspaperFilter
        get() = filter

    /** The catalog that search hits are resolved against. */
    val settingsLazy = lazy(CatalogSupplier)

    /** The running search of the wrapped repository; disposing it stops that search. */
    var searchDisposable: Disposable?
        get() = searchRepository.searchSubscription
        set(value) {
            searchRepository.searchSubscription = value
        }

    /** The order publication results are listed in (the sort spinner's choice); a new query carries it. */
    var sorting: PublicationRepository.SortOrder? = null

    /**
     * The publication query the search screen set last: its text and order. Setting it keeps the order and
     * hands the text to the wrapped repository's query stream, which searches it (empty text clears the results).
     * A chosen order goes into the filter; a new order for the text already searched (the sort spinner) runs that search again.
     */
    val query = object : MutableLiveData<PublicationsSearchQuery>() {
        override fun setValue(value: PublicationsSearchQuery?) {
            super.setValue(value)
            if (value == null) return
            val reordered = value.sorting != null && value.sorting != sorting
            sorting = value.sorting
            when (value.sorting) {
                PublicationRepository.SortOrder.Relevance -> filter.sort = NewspaperFilter.SortOption.Rate
                PublicationRepository.SortOrder.Alphabet -> filter.sort = NewspaperFilter.SortOption.Title
                PublicationRepository.SortOrder.PublishingDate -> filter.sort = NewspaperFilter.SortOption.Date
                null -> {}
            }
            if (reordered && value.text.isNotEmpty() && value.text == filter.searchText) searchRepository.search(value.text)
            else searchRepository.queryStream.onNext(value.text)
        }
    }

    /** The recent searches shown while the query is empty. */
    val historyLiveData = MutableLiveData<Resource<List<HistoryItem>>>()

    override fun onCleared() {
        reset()
    }

    /** Stops the wrapped repository's searches; the owning screen calls it when it is cleared. */
    fun reset() {
        searchRepository.dispose()
    }
}
