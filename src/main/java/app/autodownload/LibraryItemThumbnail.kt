/*
 * Drives one cover tile in the library grid: it picks a preview source for the item, chooses its
 * badge and decides what a tap does. Edit mode and selection arrive from two shared StateSubjects
 * and are combined into editModeSubject, while toolbar events for this item are relayed to
 * selectedItemsSubject on the main thread. In edit mode a tap only posts a selection toggle, and
 * the tile's own selected flag changes only when the shared selection list emits again. Outside
 * edit mode a tap opens details, opens a book through libraryService, or checks the hotspot and
 * access before starting the issue reader. The listeners set up here and the book-state request
 * are added to the CompositeDisposable passed in.
 */
package app.autodownload

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.access.IssueSettings
import app.access.UrlBuilder
import app.access.checkAccessPermission
import app.actions2.IdleTimeoutActivity
import app.book.OpenBookErrorHandler
import book.BookOpener as OpenBookHelper
import app.book.OpenBookResultHandler
import app.book.OpenNewspaperHelper
import bookitems.MyLibraryBookItem as Book
import app.rx.SubjectHolder
import catalog2.Catalog
import app.content.ContentState
import app.di4.AppContainer
import app.feed2.ActionDialogListener
import app.document.LibraryDocument
import app.glide.ThumbnailItem
import app.catalogue.images.ImageSizes as ImageSize
import app.library.MyLibraryItem
import app.reader.toolbar.ToolbarEvent as LibraryEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import app.mylibrary.LibraryFallbacks
import app.nav.AppNavigator
import ep.odyssey.PdfDocument
import app.pdf.ArticleImageLoader
import app.pdf.loader.PdfRenderKey
import app.reader2.IntRect
import app.reader2.Page
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.selection.SelectionToggleEvent
import app.strings.UrlChecks
import app.subjects.EventSubject
import subjects.StateSubject
import app.image.ImageUrl
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import java.text.SimpleDateFormat
import java.util.Locale
import newspaper.RoundedCover
import app.autodownload.NewspaperItem as BadgeOverlay

/**
 * Fixes the base cover to no menu, no title and Downloaded mode; libraryService and accessChecker
 * may be null and are returned as is by getReaderLauncher and getCoverSource.
 */
class LibraryItemThumbnail(
    settings: IssueSettings,
    subscription: CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    selectedItemsObservable: StateSubject<List<IssueSettings>>,
    isInEditModeObservable: StateSubject<Boolean>,
    val libraryService: OpenBookHelper?,
    val accessChecker: Catalog?
) : RoundedCover(settings, subscription, baseUrl, width, height, false, false, false, NewspaperFilter.Mode.Downloaded, 224)
{
    /**
     * Both flags start false, so isEditingAndSelected stays false until both shared subjects have
     * emitted.
     */
    var selected = false
    var editMode = false

    /**
     * Emits editMode && selected after every change to either flag; for example, edit mode on with
     * this issue missing from the list emits false.
     */
    val editModeSubject = StateSubject<Boolean>()
    val selectedItemsSubject = EventSubject<Int>()

    val imageLoader = UrlBuilder()
    val navigator = AppContainer.get().navigator
    val userService = AppContainer.get().userService()
    val configuration = AppContainer.get().configuration

    init {
        subscription.add(isInEditModeObservable.subscribe { isInEditMode ->
            editMode = isInEditMode
            editModeSubject.onNext(isEditingAndSelected())
        })
        // Selection is matched by IssueSettings equality, so the list must hold a value equal to
        // the settings this tile was built with.
        subscription.add(selectedItemsObservable.subscribe { items ->
            selected = items.contains(settings)
            editModeSubject.onNext(isEditingAndSelected())
        })
        // Only toolbar events whose item equals this tile's item pass, and their state reaches
        // observers on the main thread.
        subscription.add(
            SubjectHolder.instance.listen(LibraryEvent::class.java)
                .filter { event -> event.item == item }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> selectedItemsSubject.onNext(event.state) }
        )
    }

    override fun loadPreview(): Any? {
        // Branches are tried in order, so an item that is both a Book and a MyLibraryItem takes
        // the Book branch. The LibraryDocument and Book branches always return, possibly null;
        // only a MyLibraryItem whose PDF cannot be used, and any other type, fall through to the
        // base preview.
        when (val item = item) {
            is LibraryDocument -> {
                val url = item.fetchServiceData(item.pageIndex)
                // A null service URL is passed as an empty string, and if no URL parts can be
                // built the tile gets no preview instead of the base one.
                val parts = imageLoader.buildUrlParts(
                    url ?: "",
                    UrlBuilder.Parameters(cid = item.cid, width = ImageSize.forWidth(width))
                ) ?: return null
                return ThumbnailItem.create(parts.first, parts.second)
            }
            is Book -> {
                val url = imageLoader.buildUrl(
                        item.previewUrl,
                        UrlBuilder.Parameters(width = ImageSize.forWidth(width))
                )
                // An invalid URL yields null, again without trying the base preview.
                return if (UrlChecks.isValid(url)) ImageUrl(url) else null
            }
            is MyLibraryItem -> {
                // A PDF render is used only when the device supports PDF and the item is both
                // PDF-ready and complete.
                if (PdfDocument.isPDFSupported() && item.isPdfReady && item.isComplete()) {
                    val page = Page(0)
                    page.issueInfo = item
                    page.bounds = IntRect(0, 0, item.pageIndex, item.lastPage)
                    val loader = ArticleImageLoader(item, false)
                    // If the loader is not available, control drops to super.loadPreview().
                    if (loader.isAvailable) {
                        return PdfRenderKey(loader, page, true)
                    }
                }
            }
        }
        return super.loadPreview()
    }

    override fun getCoverSource(): Catalog? {
        return accessChecker
    }

    override fun getReaderLauncher(): OpenBookHelper? {
        return libraryService
    }

    override fun getBadge(): BadgeOverlay.Badge {
        val item = item
        // The first matching branch wins. A sponsored library item shows Sponsored even if read. A
        // Book the catalog supports shows no badge even if unread. A Book with saved read state
        // shows SampleBook. Of the rest, non-library items and library items without saved read
        // state show New, and previews and other saved items show None.
        return when {
            item is MyLibraryItem && item.isSponsored -> {
                BadgeOverlay.Badge.Sponsored
            }
            item is Book && accessChecker?.supports(item) == true -> {
                BadgeOverlay.Badge.None
            }
            item is MyLibraryItem && item.isReadStateSaved && item is Book -> {
                BadgeOverlay.Badge.SampleBook
            }
            item is MyLibraryItem && item.isPreview -> {
                BadgeOverlay.Badge.None
            }
            item !is MyLibraryItem -> {
                BadgeOverlay.Badge.New
            }
            // Only a MyLibraryItem reaches this point, because the branch above took every other
            // type.
            !item.isReadStateSaved -> {
                BadgeOverlay.Badge.New
            }
            else -> {
                BadgeOverlay.Badge.None
            }
        }
    }

    override fun bindView(context: Context?, view: View, end: Boolean) {
        // Without a context the tap is ignored.
        context ?: return
        // In edit mode a tap never navigates; it only requests a selection change.
        if (editMode) {
            toggleSelection()
        } else {
            val item = item
            // The details flag is only read when the click is not an "end" click
            val showDetails = !end && AppContainer.get().appFeatures.app.showPublicationDetails
            when {
                showDetails && item is LibraryDocument -> {
                    val activity = context as IdleTimeoutActivity
                    OpenNewspaperHelper.openDocument(activity, ContentState.Document(
                        item.cid,
                        item.title ?: "",
                        null,
                        item.document.readingDirection,
                        null,
                        null,
                        null
                    ))
                }
                showDetails && item is Book -> {
                    val bundle = Bundle()
                    bundle.putString(
                            "book_id",
                            item.book?.cid
                    )
                    AppContainer.get().navigator.openBookPage(AppNavigator.RouterFragmentLookup.getRouterFragment(context), bundle)
                }
                // Any other item with details enabled opens the order screen by cid and service
                // name, with the issue date formatted as a yyyyMMdd string, or null when absent.
                // Nothing happens if no router fragment is found.
                showDetails -> {
                    AppNavigator.RouterFragmentLookup.getRouterFragment(context)
                            ?.let {
                                val navigator = AppContainer.get().navigator
                                navigator.openNewOrderSimple(
                                        it,
                                        item.cid,
                                        item.serviceName,
                                        item.issueDate?.let { date ->
                                            SimpleDateFormat("yyyyMMdd", Locale.US).format(date)
                                        },
                                        -1)
                            }
                }
                // Without details, a Book opens only when a router fragment exists and
                // libraryService is set; otherwise the tap does nothing.
                item is Book -> {
                    if (AppNavigator.RouterFragmentLookup.getRouterFragment(context) != null) {
                        val launcher = libraryService
                        if (launcher != null) {
                            val activity = context as Activity
                            val fragment = AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(context)
                            val disposable = subscription
                            // The issue state is read on the io scheduler and handled on the main
                            // thread. Errors are first mapped by LibraryFallbacks, and both
                            // handlers get the activity and the secondary router fragment; the
                            // result handler also gets this same CompositeDisposable.
                            disposable.add(
                                launcher.booksRepository.observeIssueState(item.book)
                                    .onErrorReturn(LibraryFallbacks(3))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        OpenBookResultHandler(item, launcher, activity, fragment, disposable),
                                        OpenBookErrorHandler(launcher, activity, fragment)
                                    )
                            )
                        }
                    }
                }
                else -> {
                    // Remaining taps need a host activity; if none is found, nothing happens.
                    val activity = AppNavigator.RouterFragmentLookup.findActivity(context)
                    if (activity != null) {
                        val hotspotConfig = configuration
                        val hotspotPreference = hotspotConfig.hotspotSettings
                        val hotspotStatus = AppContainer.get().mirovikManager.currentStatus
                        // The expired-hotspot dialog appears only when the hotspot setting is on
                        // and a hotspot is found but not active. In every other case access is
                        // checked before opening.
                        if (hotspotPreference.enabled && hotspotStatus.isFound() && !hotspotStatus.isActive()) {
                            AlertDialog.Builder(context).apply {
                                setTitle(context.getString(R.string.account_status))
                                setMessage(context.getString(R.string.hotspot_expired_message))
                                setCancelable(true)
                                setOnCancelListener(DismissOnCancelListener())
                                setPositiveButton(
                                    context.getString(R.string.btn_ok),
                                    ActionDialogListener(1, this@LibraryItemThumbnail, context)
                                )
                            }.show()
                        } else {
                            // The issue reader starts only from inside this callback, after
                            // checkAccessPermission runs it.
                            checkAccessPermission(
                                    activity,
                                    subscription,
                                    item
                            ) {
                                val intent = navigator.createIssueIntent(
                                        this@LibraryItemThumbnail.item as MyLibraryItem,
                                        null)
                                activity.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun hasOverlay(): Boolean = false

    /**
     * True only when edit mode is on and this tile's settings are in the selected list.
     */
    fun isEditingAndSelected() = editMode && selected

    /**
     * Only MyLibraryItem tiles post a toggle. The event asks for the opposite of the current
     * combined state, and selected itself changes only when selectedItemsObservable emits the
     * updated list.
     */
    fun toggleSelection() {
        val item = item
        when (item) {
            is MyLibraryItem -> {
                SubjectHolder.instance.post(SelectionToggleEvent(
                        item,
                        !isEditingAndSelected()
                ))
            }
        }
    }
}
