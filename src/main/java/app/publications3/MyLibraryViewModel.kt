/*
 * Drives the My Library screen: it holds the loaded list in itemsResource, the user's selection in
 * items and selectedItems, and an issue waiting to be opened. On startup it first updates
 * sponsored book ids and fetches the thumbnail string. Once both finish, every signal on
 * refreshTrigger reruns createSponsoredBooksFlow, and each result is published as
 * Resource.Success. Login, account, book-state and catalog events push refreshTrigger, and some of
 * them show Resource.Loading first. Selection toggles, selectAll and unselectAll change items and
 * republish it, while lock and unlock write the selection's prevent_cleanup flag and then trigger
 * a refresh.
 */
package app.publications3

import androidx.lifecycle.MutableLiveData
import book.BookOpener as OpenBookHelper
import app.book.NamedItem
import app.di4.AppContainer
import app.selection.SelectionToggleEvent
import app.events.LoginEvent
import app.library.MyLibraryCatalog
import app.library.MyLibraryItem
import app.events.AccountChangedEvent as AuthFlow
import events.BookStateEvent as PublicationAdapter
import app.library.sync.BookRepositoryHolder
import app.library.sync.LibraryCatalogSession
import app.library.sync.RemoteBooksRepositoryHolder
import app.access.IssueSettings
import app.access.Resource
import app.remote.ImageUrlFetcher.fetchThumbnailUrls as requestString
import app.library.sync.QueryRemoteBookIds
import app.rx.SubjectHolder
import app.rx.addToLifecycle
import catalog2.Catalog
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import subjects.StateSubject

/**
 * updateSponsoredBooksUseCase is a plain constructor parameter, so only the init block can use it.
 * The other dependencies are read by the extension functions in this package.
 */
class MyLibraryViewModel(
    val openBookHelper: OpenBookHelper,
    internal val booksRepository: Catalog,
    val deleteMyLibraryItemsUseCase: BookRepositoryHolder,
    updateSponsoredBooksUseCase: RemoteBooksRepositoryHolder,
    internal val updateMyLibraryBookItemsCatalog: LibraryCatalogSession,
    internal val myLibraryCatalog: MyLibraryCatalog,
) : BaseReaderViewModel() {

    /** True while the list is in edit (selection) mode. */
    internal val isLoggedIn = StateSubject(false)
    /**
     * Same subject as isLoggedIn: a LoginEvent sets it true, and each successful load sets it back
     * to false.
     */
    val signedIn: StateSubject<Boolean> get() = isLoggedIn
    /**
     * Each change emits the live items set itself, not a copy; init derives selectedBooks from it.
     */
    val selectedItems = BehaviorSubject.create<Set<MyLibraryItem>>()
    /** The selection as the thumbnails read it; follows selectedItems. */
    val selectedBooks = StateSubject<List<IssueSettings>>(emptyList())
    /**
     * Same subject as selectedItems, exposed as an Observable.
     */
    val operations: Observable<Set<MyLibraryItem>> get() = selectedItems
    internal val itemsResource = BehaviorSubject.create<Resource<List<IssueSettings>>>()
    val itemsState: BehaviorSubject<Resource<List<IssueSettings>>> get() = itemsResource
    /**
     * Receives the issue to open after a load matches selectedCid and selectedFormat.
     */
    val openItem = BehaviorSubject.create<NamedItem>()
    val currentBook = MutableLiveData<MyLibraryItem?>()
    /** Every item of the last load, before the per-cid dedupe; selectAll selects these. */
    internal val pendingBooks = mutableListOf<MyLibraryItem>()
    /**
     * The one mutable selection set; toggles, selectAll, unselectAll and PreventCleanupAction all
     * read or change it, and adding a duplicate item has no effect.
     */
    internal val items = mutableSetOf<MyLibraryItem>()
    /** Base URL of the thumbnails, fetched for the current account. */
    var query = ""
    /** The list's width and the canvas width the thumbnail size is fitted to. */
    var pageNumber = 0
    var pageCount = 0
    var thumbWidth = 0
    var thumbHeight = 0
    /**
     * Alias of thumbWidth, so writing either one changes both.
     */
    var selectedIndex: Int
        get() = thumbWidth
        set(value) { thumbWidth = value }
    /**
     * Alias of thumbHeight, so writing either one changes both.
     */
    var lastIndex: Int
        get() = thumbHeight
        set(value) { thumbHeight = value }
    /** The collection shown (null = every item); with selectedFormat, also the issue opened after the load. */
    var selectedCid: String? = null
        set(value) {
            // The value is also queued in pendingCid, which handleSelectionChange uses and clears
            // after the next load.
            field = value
            pendingCid = value
        }
    /**
     * Reads and writes pendingFormat directly, so this value is also cleared once the pending
     * issue is opened.
     */
    var selectedFormat: String?
        get() = pendingFormat
        set(value) { pendingFormat = value }
    /**
     * Starts out holding Unit, so the reload stream subscribed below runs one load straight away;
     * each later onNext starts another.
     */
    internal val refreshTrigger = BehaviorSubject.createDefault(Unit)
    internal var pendingCid: String? = null
    internal var pendingFormat: String? = null
    var scrollPosition = 0
    var scrollOffset = 0

    init {
        // Each selection change is copied into a list for selectedBooks.
        disposables.add(selectedItems.subscribe { selectedBooks.onNext(it.toList()) })
        // A login only sets isLoggedIn; it does not reload the list.
        disposables.addToLifecycle(SubjectHolder.instance.listen(LoginEvent::class.java)
            .subscribe {
                isLoggedIn.onNext(true)
            })

        // A selected toggle adds the item to items and a deselect removes it. The set is
        // republished after each change.
        disposables.addToLifecycle(SubjectHolder.instance.listen(SelectionToggleEvent::class.java)
            .subscribe { result ->
                if (result.selected) {
                    items.add(result.item)
                } else {
                    items.remove(result.item)
                }
                selectedItems.onNext(items)
            })

        // Account changes and book-state events show Loading before they reload; the two catalog
        // events below reload without showing it.
        disposables.addToLifecycle(SubjectHolder.instance.listen(AuthFlow::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                itemsResource.onNext(Resource.Loading())
                refreshTrigger.onNext(Unit)
            })

        disposables.addToLifecycle(SubjectHolder.instance.listen(PublicationAdapter::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                itemsResource.onNext(Resource.Loading())
                refreshTrigger.onNext(Unit)
            })

        disposables.addToLifecycle(SubjectHolder.instance.listen(MyLibraryCatalog.ReportsSyncedEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                refreshTrigger.onNext(Unit)
            })

        disposables.addToLifecycle(SubjectHolder.instance.listen(MyLibraryCatalog.LibraryUpdatedEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                refreshTrigger.onNext(Unit)
            })

        // Snapshot of the catalog items, taken once at construction and used only for the
        // sponsored-id update.
        val initialData = myLibraryCatalog.copyItems()

        // Any error here is replaced by Unit, so a failed sponsored update still lets loading
        // start.
        val sponsoredBooksUpdate = Single.just(initialData)
            .flatMap { QueryRemoteBookIds(updateSponsoredBooksUseCase)(it) as Single<Unit> }
            .onErrorResumeNext { _: Throwable -> Single.just(Unit) }

        // The fetched string is stored in query before the zip combines the two results.
        val queryUpdate = (requestString(AppContainer.instance.pressReaderCore.currentService) as Single<String>)
            .doOnSuccess { StringStateSetter(it) }

        // Once both are done, the item list is reloaded on every refresh trigger.
        disposables.addToLifecycle(Single.zip(
            sponsoredBooksUpdate,
            queryUpdate,
            BiFunction<Unit, String, Unit> { _, _ ->
                itemsResource.onNext(Resource.Loading())
            }
        )
            .flatMapPublisher {
                // Each trigger starts its own createSponsoredBooksFlow, and every load that
                // finishes is published as Success.
                refreshTrigger.toFlowable(BackpressureStrategy.LATEST)
                    .flatMapSingle { createSponsoredBooksFlow() }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                itemsResource.onNext(Resource.Success(list, false))
            })
    }


    /**
     * Adds every item of pendingBooks to the selection; items already selected stay in it only
     * once, because items is a set.
     */
    fun selectAll() {
        items.addAll(pendingBooks)
        selectedItems.onNext(items)
    }

    /**
     * Empties the selection and republishes the same set, now empty.
     */
    fun unselectAll() {
        items.clear()
        selectedItems.onNext(items)
    }

    /**
     * Lock and unlock both write prevent_cleanup for the current selection, true or false, through
     * updatePreventCleanup.
     */
    fun lockSelected() = updatePreventCleanup(true)

    fun unlockSelected() = updatePreventCleanup(false)

    /**
     * Disposes the subscriptions collected in disposables.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
    /**
     * The database write runs on the io scheduler; when it completes, a refresh is triggered on
     * the main thread so the list shows the new flags.
     */
    fun updatePreventCleanup(preventCleanup: Boolean) {
        val preventCleanupAction = PreventCleanupAction(
            this,
            preventCleanup
        )
        disposables.add(Completable.fromAction(preventCleanupAction)
            .andThen(Single.just(Unit))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { _ ->
                refreshTrigger.onNext(Unit)
            })
    }
}
