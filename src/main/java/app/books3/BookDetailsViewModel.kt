package app.books3

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics3.CompositeAnalyticsTracker
import app.access.Resource
import app.autodownload.DownloadStateHolder
import app.books2.Book
import app.books2.BookAccessState
import app.books2.BookGroup
import app.books2.BookPagedResult
import app.branding.DalraVanConfigurationItem
import app.garmelor.DalraVanUseCase
import book.BookOpener
import catalog2.Catalog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import bookitems.MyLibraryBookItem

/**
 * One book's details screen: the book with its access state, then the groups of more books by its
 * authors and in its genres, and the co-branding banner of its source.
 */
class BookDetailsViewModel(
    val booksRepository: Catalog,
    val bookOpener: BookOpener,
    val analyticsTracker: CompositeAnalyticsTracker,
    val dalraVanUseCases: DalraVanUseCase
) : ViewModel() {
    val bookDetails = MutableLiveData<Resource<BookDetailsState>>()
    val relatedGroups = MutableLiveData<Resource<List<BookGroup>>>()
    /** The related groups and their load errors share one stream. */
    val relatedBooks: MutableLiveData<Resource<List<BookGroup>>> get() = relatedGroups
    /** Download progress of the book, in percent. */
    val downloadProgress = MutableLiveData<Int>()
    val disposables = CompositeDisposable()

    /** Loads the book and its access state; on success the related groups and the banner follow. */
    fun loadBook(cid: String?) {
        if (cid.isNullOrEmpty()) return
        bookDetails.value = Resource.Loading()
        val details = booksRepository.findPublication(cid).flatMap { book ->
            booksRepository.observeIssueState(book)
                .onErrorReturnItem(BookAccessState.Unknown)
                .map { state -> BookDetailsState(book, BookOpener.findLibraryBook(book), null, state, null) }
        }
        disposables.add(details.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ state ->
            bookDetails.value = Resource.Success(state, false)
            loadRelated(state.book)
            viewModelScope.launch { DalraVanLoader(this@BookDetailsViewModel).loadDalraVan() }
        }, { error ->
            bookDetails.value = Resource.Error(error.message.orEmpty(), true)
        }))
    }

    /** The books by each of the book's authors, then in each of its genres; empty groups are left out. */
    private fun loadRelated(book: Book) {
        relatedGroups.value = Resource.Loading()
        val authors = Observable.fromIterable(book.contributors.orEmpty().filter { it.hasRoleA01() })
            .concatMap { ContributorBooksFlow(this, book).invoke(it) as Observable<BookGroup> }
            .filter { it.books.isNotEmpty() }.toList()
        val genres = Observable.fromIterable(book.categories.orEmpty())
            .concatMap { CategoryBooksFlow(this, book).invoke(it) as Observable<BookGroup> }
            .filter { it.books.isNotEmpty() }.toList()
        val merged = Single.zip(authors, genres) { a: List<BookGroup>, g: List<BookGroup> ->
            MergeListsFunction.invoke(emptyList(), a, g)
        }
        disposables.add(merged.subscribeOn(Schedulers.io())
            .subscribe({ ListUpdateHandler(this).invoke(it) }, { BookDetailsErrorHandler(this).invoke(it) }))
    }

    override fun onCleared() {
        disposables.clear()
    }

    data class BookDetailsState(
        val book: Book,
        val myLibraryBookItem: MyLibraryBookItem?,
        val downloadProgressVM: DownloadStateHolder?,
        val contentAvailability: BookAccessState,
        val dalraVanConfigurationItem: DalraVanConfigurationItem?
    )

    companion object {
        /** The page without the book the details are shown for. */
        @JvmStatic
        fun excludeBook(books: Single<BookPagedResult>, seed: Book): Single<BookPagedResult> =
            books.map { page -> BookPagedResult(page.items.filter { it.id != seed.id }, page.meta, page.continuationToken) }
    }
}
