/*
 * Builds the books catalog home. On construction it starts four catalog requests in parallel:
 * featured, new releases, just added, and categories with aggregates. Each request is mapped into
 * a Resource and given a resume function, so a failure in one is replaced by a value instead of
 * ending the zip. Single.zip merges the four results through CombineBooksListsFunction on the io
 * scheduler and delivers the outcome on the main thread to handlers holding this view model. One
 * CompositeDisposable keeps the subscription until onCleared.
 */
package app.books3

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.access.Resource
import app.adapters.consumers.SuccessConsumer
import app.adapters.errors.ErrorConsumer
import app.adapters.fallback.NewReleasesResumeFunction
import app.adapters.lists.JustAddedResumeFunction
import app.adapters.releases.NewReleasesMapFunction
import app.books2.BookGroup
import app.books2.BookPagedResult
import app.books2.BooksAggregates
import app.catalog.filterpopup.BaseFilterArgs
import app.garmelor.DalraVanUseCase
import app.publications.hub.HubFilterSource
import catalog2.Catalog
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function4
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleResumeNext
import io.reactivex.schedulers.Schedulers

class BooksListViewModel(
    val booksRepository: Catalog,
    val dalraVanUseCase: DalraVanUseCase
) : ViewModel(), HubFilterSource {
    /**
     * The filterLiveData override returns this same instance, so both names refer to one LiveData.
     */
    val resultLiveData: MutableLiveData<HubFilterSource.FilterData> = MutableLiveData()
    val stateLiveData: MutableLiveData<BaseFilterArgs> = MutableLiveData()
    /**
     * Written by BooksListErrorHandler2 when the categories request fails, carrying the localized
     * message.
     */
    val categoriesResult: MutableLiveData<Resource.Error<BookGroup>> = MutableLiveData()
    val booksResult: MutableLiveData<Resource<BooksListItemsWithAggregates>> = MutableLiveData()
    val categoryBooks: MutableLiveData<BookGroup> = MutableLiveData()
    /**
     * Holds the zipped subscription so that onCleared can dispose it.
     */
    val disposables: CompositeDisposable = CompositeDisposable()

    override val filterLiveData: MutableLiveData<HubFilterSource.FilterData>
        get() = resultLiveData

    override fun observeState(): MutableLiveData<BaseFilterArgs> = stateLiveData

    init {
        // Set before any request is subscribed, so observers see Loading first.
        this.booksResult.value = Resource.Loading()

        // The featured, new releases and just added sections share one pattern: build a filter of
        // one BooksFilter type, search the catalog with it, map the page into a Resource of
        // BookGroup and attach a resume for failures.
        val featuredFilter = createBooksFilter(
            booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.FEATURED)
        )
        val featuredBooks = booksRepository.searchPublications(null, 20, featuredFilter) as Single<BookPagedResult>
        // SingleResumeNext subscribes to the Single returned by the resume function when the
        // mapped request fails, so the zip below never sees this error.
        val featured = SingleResumeNext(
            SingleMap(featuredBooks, FeaturedMapFunction(0, CategoryResultMapper(featuredFilter))),
            FeaturedResumeFunction(1, FeaturedErrorHandler(this))
        )

        val newReleasesFilter = createBooksFilter(
            booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.NEWS_RELEASES)
        )
        val newReleasesBooks = booksRepository.searchPublications(null, 20, newReleasesFilter) as Single<BookPagedResult>
        val newReleases = SingleResumeNext(
            SingleMap(newReleasesBooks, NewReleasesMapFunction(1, BooksListMapper(newReleasesFilter))),
            NewReleasesResumeFunction(1, NewReleasesErrorHandler(this))
        )

        val justAddedFilter = createBooksFilter(
            booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.JUST_ADDED)
        )
        val justAddedBooks = booksRepository.searchPublications(null, 20, justAddedFilter) as Single<BookPagedResult>
        val justAdded = SingleResumeNext(
            SingleMap(justAddedBooks, JustAddedMapFunction(0, FilteredResultMapper(justAddedFilter))),
            JustAddedResumeFunction(1, JustAddedErrorHandler(this))
        )

        // Categories come from getHeaderItem rather than a filtered search. The shared
        // CategoriesWithAggregatesMapper maps them into the list-with-aggregates shape instead of
        // a single BookGroup.
        val categoriesBooks = booksRepository.getHeaderItem(20)
        val categoriesMapped = SingleMap(categoriesBooks, CategoriesMapFunction(0, CategoriesWithAggregatesMapper.instance))
        // On failure, BooksListErrorHandler2 posts the category error message and substitutes an
        // error Resource.
        val resumeFunction = CategoriesResumeFunction(1, BooksListErrorHandler2(this))

        // zip waits for all four Singles and emits once; the combiner receives them in the order
        // featured, new releases, just added, categories.
        val single = Single.zip(
            featured,
            newReleases,
            justAdded,
            SingleResumeNext(categoriesMapped, resumeFunction),
            Function4(CombineBooksListsFunction::invoke)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // A success goes to BooksListResultHandler and any remaining error to
        // BooksListErrorHandler, both bound to this view model.
        val observer = ConsumerSingleObserver(
            SuccessConsumer(2, BooksListResultHandler(this)),
            ErrorConsumer(1, BooksListErrorHandler(this))
        )
        single.subscribe(observer)
        // The observer is itself the Disposable, so adding it lets onCleared cancel a load still
        // in flight.
        this.disposables.add(observer)
    }

    /**
     * Delegates to LoadDalraVanJob with this view model and the given state; being suspend, it
     * must be called from a coroutine.
     */
    suspend fun loadDalraVan(state: BooksListItemsWithAggregates) {
        LoadDalraVanJob(this, state).load()
    }

    public override fun onCleared() {
        // clear disposes every added subscription and leaves the container usable.
        this.disposables.clear()
    }

    /**
     * Payload of booksResult: the ordered groups to show, plus aggregates that only the categories
     * request supplies.
     */
    data class BooksListItemsWithAggregates(
        val list: List<BookGroup>,
        val aggregates: BooksAggregates?
    )

}
