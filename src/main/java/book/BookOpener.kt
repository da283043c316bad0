/*
 * Opens a book either offline from a stored library item or online by checking purchase access,
 * getting or renewing a license, registering the library item and waiting for its download.
 * runOpenFlow drives it: openBookSingle picks the offline or online branch, then resolveBook,
 * openBook, getOrCreateLibraryBook and loadLicense are chained on the io scheduler. The result
 * reaches the main thread, where showLicenseMessage or handleOpenError shows dialogs. State lives
 * outside the class, in library items found through the user repository and persisted with
 * LibraryStorage, and in events posted on SubjectHolder; applyLicense is the one method that
 * writes a license onto an item.
 */
package book

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import app.books2.Book
import app.books2.BookAccessState
import app.books2.BookRenewLicense
import app.books2.BookRenewLicenseMessage
import app.books2.Publication2
import bookitems.MyLibraryBookItem
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookCanNotBeOpenedOfflineException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookNotAvailableException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.PaidBookException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import events.BookStateEvent
import app.reader.toolbar.ToolbarEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.library.MyLibraryCatalog
import logging.Logger
import app.ui2.PurchasePopup
import progress.ActivityBinder
import catalog2.Catalog
import app.storage.LibraryStorage
import app.access.NetworkUtils
import utils.isClockRolledBack
import java.util.Calendar

class BookOpener(
    val booksRepository: Catalog,
    private val serviceManager: ServiceManager,
) {
    /**
     * Acts only on an item whose isReadStateSaved is set (applyLicense sets it when a sample was
     * opened): it drops cached and invalid files, zeroes the state flags, clears the sample
     * marker, persists the item and posts SAMPLE_REMOVED.
     */
    fun removeSample(book: Book) {
        findLibraryBook(book)?.takeIf { it.isReadStateSaved }?.apply {
            refresh()
            deleteCacheDir()
            deleteInvalidFiles()
            stateFlags.set(0)
            // The zeroed flags are written by rowId before the full save, so the stored row is
            // updated in place.
            LibraryStorage.updateFlags(stateFlags.get(), rowId)
            isReadStateSaved = false
            LibraryStorage.save(this)
            SubjectHolder.post(BookStateEvent(this, BookStateEvent.Kind.SAMPLE_REMOVED))
        }
    }

    /**
     * A book that already carries content passes through unchanged; one without content is fetched
     * again by cid, and a null book becomes an error.
     */
    fun resolveBook(book: Book?): Single<Book> {
        return if (book != null) {
            if (book.content == null) {
                booksRepository.findPublication(book.cid)
            } else {
                Single.just(book)
            }
        } else {
            Single.error(Exception("Book can not be null."))
        }
    }

    /**
     * Branches are checked in order, so an item needing both sample removal and renewal takes the
     * sample branch first. With no library item or no stored license, access is checked, then a
     * fresh issue is opened; applyLicense runs there only when an item exists, since a missing
     * item is created later by getOrCreateLibraryBook.
     */
    fun openBook(book: Book, docIsSample: Boolean): Single<LicenseWithMessage> {
        val libraryItem = findLibraryBook(book)
        val license = libraryItem?.license
        return when {
            libraryItem == null || license == null -> {
                purchaseBook(book, docIsSample)
                    .flatMap {
                        booksRepository.openIssue(book, docIsSample)
                            .doOnSuccess { issue -> libraryItem?.let { applyLicense(it, issue, docIsSample) } }
                            .map { LicenseWithMessage(it, null) }
                    }
            }
            // A full book was requested over a saved sample: after the purchase check,
            // removeSample clears isReadStateSaved and openBook runs again, looking up the item
            // afresh, to pick the right license branch.
            libraryItem.isReadStateSaved && !docIsSample -> {
                purchaseBook(book, false).flatMap {
                    removeSample(book)
                    openBook(book, docIsSample)
                }
            }
            // If a new license cannot be created, falls back to asking the catalog to renew the
            // existing one.
            isLicenseExpired(license) -> {
                createLicense(libraryItem)
                    .onErrorResumeNext { _: Throwable -> renewLicense(libraryItem) }
            }
            // The stored content id differs from the requested one, so the sample data is dropped
            // before a new license is opened.
            isLicenseChanged(libraryItem, book) -> {
                Single.fromCallable { removeSample(book) }
                    .flatMap { createLicense(libraryItem) }
            }
            else -> {
                // Only the message comes from the renewal; the license handed on is the one
                // already stored on the item.
                renewLicense(libraryItem).map { LicenseWithMessage(license, it.bookRenewLicenseMessage) }
            }
        }
    }

    /**
     * Turns an open failure into UI: a purchase popup for PaidBookException, one shared dialog for
     * the three availability and license exceptions, an OK dialog for the download limit, and a
     * toast with the message for anything else.
     */
    fun handleOpenError(activity: Activity, routerFragment: RouterFragment?, e: Throwable) {
        when (e) {
            is PaidBookException -> {
                // Nothing is shown when the router fragment or its view is null.
                routerFragment?.view?.let {
                    PurchasePopup.PopupLauncher.show(
                        it,
                        PurchasePopup.PurchasePopupContent.PurchaseContent.PURCHASE_CONTENT,
                        object : PurchasePopup.PopupDismissListener {
                            override fun onDismiss() {}
                        },
                    )
                }
            }
            is BookNotAvailableException,
            is RenewBookFailedException,
            is BookCanNotBeOpenedOfflineException,
            -> {
                with(activity) {
                    AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.books_license_expired_title))
                        .setMessage(getString(R.string.books_license_expired_message))
                        .setPositiveButton(
                            getString(R.string.books_license_expired_button_open_map),
                        ) { _, _ -> AppContainer.instance.profileProvider.openCyveVan(routerFragment, null) }
                        .setNegativeButton(getString(R.string.close)) { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
            is BookDownloadingLimitException -> {
                activity.apply {
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.books_downloading_limit_message)
                        .setNegativeButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
                        .show()
                    // The tracker is told about the limit as soon as the dialog is shown, not when
                    // it is dismissed.
                    AppContainer.instance.lifecycleTracker.onLimitExceeded()
                }
            }
            else -> {
                activity.apply {
                    Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Fills the renewal message's placeholders from its args, e.g. defaultValue "Valid for {days}
     * days" with args days=3 becomes "Valid for 3 days". dismissListener runs from the Close
     * button, or at once when there is no message.
     */
    fun showLicenseMessage(
        activity: Activity,
        routerFragment: RouterFragment?,
        openBookDetails: OpenBookDetails,
        dismissListener: () -> Unit,
    ) {
        val dialog = openBookDetails.licenseWithMessage.bookRenewLicenseMessage?.let {
            var message = it.defaultValue
            for ((key, value) in it.args.orEmpty()) {
                message = message.replace("{$key}", value)
            }
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(
                    activity.getString(R.string.books_license_expired_button_open_map),
                ) { _, _ -> AppContainer.instance.profileProvider.openCyveVan(routerFragment, null) }
                .setNegativeButton(activity.getString(R.string.close)) { _, _ -> dismissListener() }
                .show()
        }
        // show() returns the dialog, so dialog is null only when there was no message to show.
        if (dialog == null) {
            dismissListener()
        }
    }

    /**
     * A finished item is returned at once; a downloading one is waited for; any other item gets
     * downloads enabled inside the Single, so the flag is set on subscription, and is then waited
     * for.
     */
    fun loadLicense(
        issue: Publication2,
        myLibraryBook: MyLibraryBookItem,
        docIsSample: Boolean,
    ): Single<OpenBookDetails> {
        return when {
            myLibraryBook.isComplete() -> Single.just(OpenBookDetails(myLibraryBook, LicenseWithMessage(issue, null)))
            myLibraryBook.isDownloading() -> {
                waitForDownload(myLibraryBook, issue, docIsSample)
            }
            else -> Single.fromCallable { myLibraryBook.downloadEnabled = true }.flatMap {
                waitForDownload(myLibraryBook, issue, docIsSample)
            }
        }
    }

    /**
     * The issue is opened as a sample when the item still holds saved sample state, and that same
     * flag is passed to applyLicense; the optional message is carried through to the result.
     */
    fun createLicense(
        item: MyLibraryBookItem,
        message: BookRenewLicenseMessage? = null,
    ): Single<LicenseWithMessage> {
        return item.book?.let { book ->
            booksRepository.openIssue(book, item.isReadStateSaved)
                .doOnSuccess { issue -> applyLicense(item, issue, item.isReadStateSaved) }
                .map { LicenseWithMessage(it, message) }
        } ?: Single.error(Exception("Create License - book can not be null."))
    }

    // Waits for the download event of this item before handing out its details.
    fun waitForDownload(
        item: MyLibraryBookItem,
        license: Publication2,
        docIsSample: Boolean,
    ): Single<OpenBookDetails> {
        // The item is compared with equals, so only an event for this item passes, and only the
        // first one is used; if the stream completes without a match, firstOrError gives an error.
        return SubjectHolder.ofType(ToolbarEvent::class.java)
            .filter { it.item == item }
            .flatMap {
                Observable.fromCallable {
                    // The license is written onto the item when the event arrives, not when the
                    // wait starts.
                    applyLicense(item, license, docIsSample)
                    item
                }
            }
            .map { OpenBookDetails(it, LicenseWithMessage(license, null)) }
            .firstOrError()
    }

    /**
     * An existing item gets the new license and is saved; a new item is built, licensed, inserted
     * to get its rowId and added to the user repository. Either way the result is an already
     * finished Single.
     */
    fun getOrCreateLibraryBook(
        book: Book,
        issue: Publication2,
        docIsSample: Boolean,
    ): Single<MyLibraryBookItem> {
        val myLibraryBook = findLibraryBook(book)?.apply {
            applyLicense(this, issue, docIsSample)
            if (!canOpenOffline()) {
                // While online, the book stays readable offline for the next 14 days.
                expirationDate = Calendar.getInstance().apply {
                    add(Calendar.DAY_OF_YEAR, 14)
                }.time
                LibraryStorage.save(this)
            }
            // Saved again unconditionally, so the applyLicense changes persist even when the
            // offline expiry was left alone.
            LibraryStorage.save(this)
        } ?: MyLibraryBookItem(book, issue).apply {
            applyLicense(this, issue, docIsSample)
            if (!canOpenOffline()) {
                expirationDate = Calendar.getInstance().apply {
                    add(Calendar.DAY_OF_YEAR, 14)
                }.time
                LibraryStorage.save(this)
            }
            // The returned row id is what removeSample later uses for updateFlags.
            rowId = LibraryStorage.insert(this)
            AppContainer.instance.userRepository.addItem(this, false)
        }
        return Single.just(myLibraryBook)
    }

    /**
     * True when the network check reports no connection or the current service is flagged offline;
     * e.g. connected but with an offline service still gives true.
     */
    fun canOpenOffline(): Boolean {
        val currentService = serviceManager.currentService
        val offline = currentService != null && currentService.offline
        return !NetworkUtils.checkNetworkState() || offline
    }

    /**
     * A null license leaves the item untouched. Otherwise the item ends up holding this one
     * license id, and isReadStateSaved records whether it was a sample.
     */
    fun applyLicense(item: MyLibraryBookItem, license: Publication2?, docIsSample: Boolean) {
        if (license != null) {
            item.licenseIds.clear()
            item.licenseIds.add(license.id)
            item.isReadStateSaved = docIsSample
            // The library update event is posted only when an error flag is actually cleared, not
            // on every license change.
            if (item.hasLicenseError) {
                item.hasLicenseError = false
                SubjectHolder.post(MyLibraryCatalog.LibraryUpdatedEvent())
            }
            item.updateLicense(license)
        }
    }

    /**
     * The whole flow runs on the io scheduler and delivers on the main thread; the subscription is
     * added to compositeDisposable so the caller can dispose of it with its own lifecycle.
     */
    fun runOpenFlow(
        book: Book?,
        docIsSample: Boolean,
        activity: Activity,
        routerFragment: RouterFragment?,
        openBookDetails: (OpenBookDetails) -> Unit,
        compositeDisposable: CompositeDisposable,
    ) {
        openBookSingle(book)
            .flatMap { result ->
                when (result) {
                    is OpenServiceResult.OfflineResult -> {
                        // The offline path makes no network call and carries no message, so
                        // showLicenseMessage goes straight to the callback.
                        Single.just(OpenBookDetails(result.myLibraryBookItem, LicenseWithMessage(result.license, null)))
                    }
                    OpenServiceResult.ReadyResult -> {
                        // The final details keep the licenseWithMessage from openBook, because
                        // loadLicense builds one without a message.
                        resolveBook(book).flatMap { resolved ->
                            openBook(resolved, docIsSample).flatMap { licenseWithMessage ->
                                getOrCreateLibraryBook(resolved, licenseWithMessage.license, docIsSample)
                                    .flatMap { item -> loadLicense(licenseWithMessage.license, item, docIsSample) }
                                    .map { OpenBookDetails(it.myLibraryBookItem, licenseWithMessage) }
                            }
                        }
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ActivityBinder(activity))
            .subscribe(
                { details -> showLicenseMessage(activity, routerFragment, details) { openBookDetails(details) } },
                {
                    Logger.e("OpenBookHelper", it.message.orEmpty())
                    handleOpenError(activity, routerFragment, it)
                },
            )
            .apply { compositeDisposable.add(this) }
    }

    /**
     * Offline opening needs a stored item with a license, an expiry date not yet passed and a
     * clock that was not rolled back; any failure becomes BookCanNotBeOpenedOfflineException,
     * which handleOpenError shows as the license dialog. When online, ReadyResult sends
     * runOpenFlow down the online chain.
     */
    fun openBookSingle(book: Book?): Single<OpenServiceResult> {
        return when {
            book == null -> Single.error(Exception("Book can not be null."))
            canOpenOffline() -> {
                val libraryBook = findLibraryBook(book)
                val context = AppContainer.instance.appContext
                when {
                    libraryBook != null -> {
                        val clockRolledBack = context.isClockRolledBack()
                        // A null expirationDate counts as not over, because only an explicit true
                        // blocks access.
                        val offlinePeriodOver = libraryBook.expirationDate?.before(Calendar.getInstance().time) == true
                        val license = libraryBook.license
                        when {
                            license != null && !offlinePeriodOver && !clockRolledBack -> {
                                Single.just(OpenServiceResult.OfflineResult(libraryBook, license))
                            }
                            else -> Single.error(BookCanNotBeOpenedOfflineException())
                        }
                    }
                    else -> Single.error(BookCanNotBeOpenedOfflineException())
                }
            }
            else -> {
                Single.just(OpenServiceResult.ReadyResult)
            }
        }
    }

    fun openBookWithResult(
        book: Book,
        activity: Activity,
        routerFragment: RouterFragment?,
        compositeDisposable: CompositeDisposable,
    ) {
        // Always asks for the full book, never the sample.
        runOpenFlow(
            book,
            false,
            activity,
            routerFragment,
            { openBookDetails ->
                val item = openBookDetails.myLibraryBookItem
                val itemBook = item.book
                // The reader starts only for a finished item with a book; otherwise downloads for
                // the item are switched off again.
                if (item.isComplete() && itemBook != null) {
                    val intent = AppContainer.instance.profileProvider.createReaderIntent(itemBook, false)
                    // Any onActivityResult handling for this launch has to match request code
                    // 10001.
                    activity.startActivityForResult(intent, 10001)
                } else {
                    item.downloadEnabled = false
                }
            },
            compositeDisposable,
        )
    }

    /**
     * Samples skip the access check. For the full book, the catalog's access state decides: Status
     * and Restricted pass, Purchase passes once the hub items load, Unknown fails with
     * PaidBookException, and NotAvailable fails with RenewBookFailedException for a book already
     * in the library or BookNotAvailableException otherwise.
     */
    fun purchaseBook(book: Book?, docIsSample: Boolean): Single<Unit> {
        return when {
            book == null -> Single.error(Exception("Purchase book - book can not be null."))
            docIsSample -> Single.just(Unit)
            else -> {
                val issueState = booksRepository.observeIssueState(book)
                issueState.flatMap<Unit> {
                    val libraryBook = findLibraryBook(book)
                    val access: Single<Unit> = when (it) {
                        is BookAccessState.Status, BookAccessState.Restricted -> Single.just(Unit)
                        is BookAccessState.Purchase -> (booksRepository.observeHubItems(it.product) as Single<*>).map { Unit }
                        is BookAccessState.Unknown -> Single.error<Unit>(PaidBookException())
                        is BookAccessState.NotAvailable -> {
                            when {
                                libraryBook != null -> Single.error<Unit>(RenewBookFailedException())
                                else -> Single.error<Unit>(BookNotAvailableException())
                            }
                        }
                    }
                    access
                }
            }
        }
    }

    /**
     * Asks the catalog about the book. PURCHASE_REQUIRED rechecks access and then creates a
     * license, RENEWED creates a license carrying the server message, and any other status keeps
     * the stored license with that message.
     */
    fun renewLicense(item: MyLibraryBookItem): Single<LicenseWithMessage> {
        return item.book?.let { book ->
            booksRepository.getIssueDetails(book)
                .flatMap<LicenseWithMessage> {
                    when (it.status) {
                        BookRenewLicense.Status.PURCHASE_REQUIRED -> {
                            purchaseBook(book, false)
                                .onErrorResumeNext { error: Throwable ->
                                    item.hasLicenseError = true
                                    Single.error<Unit>(error)
                                }
                                .flatMap { createLicense(item) }
                        }
                        BookRenewLicense.Status.RENEWED -> {
                            createLicense(item, it.message)
                        }
                        else -> {
                            item.license?.let { license -> Single.just(LicenseWithMessage(license, it.message)) }
                                ?: Single.error(Exception("Renew license - License can not be null."))
                        }
                    }
                }
        } ?: Single.error(Exception("Renew license - Book can not be null."))
    }

    /**
     * Pairs the library item to open with the license and optional message that showLicenseMessage
     * reads.
     */
    data class OpenBookDetails(
        val myLibraryBookItem: MyLibraryBookItem,
        val licenseWithMessage: LicenseWithMessage,
    )

    /**
     * The message is null on paths with nothing to show.
     */
    data class LicenseWithMessage(
        val license: Publication2,
        val bookRenewLicenseMessage: BookRenewLicenseMessage?,
    )

    /**
     * ReadyResult means go online; OfflineResult already holds everything needed to open without
     * the network.
     */
    sealed class OpenServiceResult {
        object ReadyResult : OpenServiceResult()
        data class OfflineResult(
            val myLibraryBookItem: MyLibraryBookItem,
            val license: Publication2,
        ) : OpenServiceResult()
    }

    companion object {
        /**
         * True only when both the stored and the requested book have content ids and they differ;
         * if either id is missing, the answer is false.
         */
        fun isLicenseChanged(myLibraryBook: MyLibraryBookItem, book: Book): Boolean {
            return myLibraryBook.book?.let { bookItem ->
                bookItem.content?.getContentId()?.let {
                    return@let book.content?.getContentId()?.let {
                        bookItem.content?.getContentId() != book.content?.getContentId()
                    } ?: false
                } ?: false
            } ?: false
        }

        /**
         * Items are keyed by "book_id_" plus cid, e.g. cid 42 gives "book_id_42"; a found item of
         * another type becomes null through the safe cast.
         */
        fun findLibraryBook(book: Book): MyLibraryBookItem? {
            return AppContainer.instance.userRepository
                .findByIssueId("book_id_" + book.cid) as? MyLibraryBookItem
        }

        /**
         * A license with no end date counts as ending at 0 ms, so it always reads as expired.
         */
        fun isLicenseExpired(license: Publication2) =
            Calendar.getInstance().time.time > (license.rights?.end?.time ?: 0L)
    }
}
