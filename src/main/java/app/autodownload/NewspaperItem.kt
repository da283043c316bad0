/*
 * Models one cover tile for a catalog issue, book or library book, sized by pageIndex and scale.
 * loadPreview picks the thumbnail source, getBadge picks the corner badge and formatIssueDate
 * builds the date label, all from the current newspaper value. createActionModel wraps the issue
 * in a DownloadStateHolder whose handler, chosen by download status, activates or deactivates the
 * download, opens a book through getReaderLauncher, shows a document, or orders and opens an
 * issue. bindView runs that handler once for the current state. The reader launcher and cover
 * source are both null here, so book opening does nothing unless a subclass supplies them.
 */
package app.autodownload

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.access.IssueSettings
import app.access.PublicationPeriod
import app.access.UrlBuilder
import app.access.UrlBuilder.Parameters as UrlParameters
import app.account.AccountFragment
import app.actions2.IdleTimeoutActivity
import app.billing.tasks.ServiceHolder
import book.BookOpener
import app.book.OpenNewspaperHelper
import app.book.OpenRequest
import catalog2.Catalog
import app.catalogue.images.ImageSizes
import app.content.ContentState
import app.di4.AppContainer
import app.glide.ThumbnailItem
import app.nav.AppNavigator
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books2.Book
import bookitems.MyLibraryBookItem
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.bumptech.glide.load.model.GlideUrl as UrlSource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import io.reactivex.disposables.CompositeDisposable

/**
 * mode is read only in loadPreview, where LatestIssueDates keeps an issue's own thumbnail instead
 * of its parent's.
 */
abstract class NewspaperItem(
    var newspaper: IssueSettings,
    val subscription: CompositeDisposable,
    val baseUrl: String,
    val pageIndex: Int,
    val scale: Int,
    val showTitle: Boolean = false,
    val showAuthor: Boolean = false,
    val isMatchParent: Boolean = false,
    val mode: NewspaperFilter.Mode? = NewspaperFilter.Mode.All,
    val imageSelector: Int = 0
) {

    /** The cover's issue; subclasses read it under this name. */
    val item: IssueSettings
        get() = newspaper
    /** The cover's size in pixels: pageIndex is its width, scale its height. */
    val width: Int
        get() = pageIndex
    val height: Int
        get() = scale

    val thumbnailLoader = UrlBuilder()
    /**
     * Read once at construction, so later remote config changes do not reach an existing item;
     * getBadge needs it before it can return Free.
     */
    val smartEnabled: Boolean =
        AppContainer.instance().appInfo.remoteConfig.smartFlagEnabled
    /**
     * Evaluated on first read only, so reassigning newspaper afterwards leaves the cached title
     * unchanged. A null title becomes an empty string, so the value is never null despite its
     * type.
     */
    val titleLazy: Lazy<String?> = lazy { newspaper.title ?: "" }
    /**
     * Cached the same way as titleLazy; isSmartEnabled returns this first-read value.
     */
    val smartLazy = lazy {
        newspaper.enableSmart
    }

    /**
     * The default returns the bitmap unchanged; overrides can transform the decoded cover.
     */
    open fun processBitmap(bitmap: Bitmap): Bitmap {
        return bitmap
    }

    /**
     * A Book gives its own author and a MyLibraryBookItem gives its wrapped book's author, or
     * empty when it has no book; every other issue type yields an empty string.
     */
    val authorName2: String
        get() = when (val n = newspaper) {
            is Book -> n.authorName
            is MyLibraryBookItem -> n.book?.authorName ?: ""
            else -> {
                ""
            }
        }

    /**
     * Null here, so every openBookWithResult call below is skipped unless a subclass returns a
     * launcher.
     */
    open fun getReaderLauncher(): BookOpener? = null

    open fun getCoverSource(): Catalog? = null

    open fun hasOverlay(): Boolean = true

    /**
     * The handler receives the activity, the view and the download state. The state's status picks
     * the branch, and the state's item is the one activated or deactivated.
     */
    open fun createActionModel(): DownloadStateHolder {
        return DownloadStateHolder(newspaper, subscription, getCoverSource(),
            { activity, view, downloadState ->
                val item = downloadState.item
                when (downloadState.status) {
                    // Downloading: only item.activate() runs, and a null item does nothing.
                    NewspaperDownloadProgress.State.Downloading -> item?.activate()
                    // Cloud: an idle item opens the book, while a processing item is deactivated
                    // instead. A catalog issue matches no branch of the inner when, so a Cloud tap
                    // on it does nothing.
                    NewspaperDownloadProgress.State.Cloud -> if (item != null && !item.isProcessing()) {
                        // The fragment is only checked for null; the launcher receives the
                        // secondary router fragment instead.
                        val fragment =
                            AppNavigator.RouterFragmentLookup.getRouterFragment(activity)

                        when (val n = newspaper) {
                            is Book -> if (fragment != null) {
                                getReaderLauncher()?.openBookWithResult(
                                    n,
                                    activity,
                                    AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(
                                        activity
                                    ),
                                    subscription
                                )
                            }

                            is MyLibraryBookItem -> {
                                val book: Book? = n.book
                                if (fragment != null && book != null) {
                                    getReaderLauncher()?.openBookWithResult(
                                        book, activity,
                                        AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(
                                            activity
                                        ),
                                        subscription
                                    )
                                }
                            }

                        }
                    } else {
                        item?.deactivate()
                    }

                    else -> {
                        // Any other status. A document returns early after its document state is
                        // shown with downloading disabled, so it never reaches the open or order
                        // code below.
                        when (val newspaper = newspaper) {
                            is Newspaper -> {
                                if (newspaper.itemType === Newspaper.ItemType.Document) {
                                    // Documents without a source item get one built from the issue, text direction included
                                    val contentState =
                                        newspaper.sourceItem ?: ContentState.Document(
                                            newspaper.cid,
                                            newspaper.title ?: "",
                                            null,
                                            if (newspaper.locked) "RTL" else "LTR",
                                            null,
                                            null,
                                            null
                                        )
                                    val state =
                                        OpenNewspaperHelper.getOrCreateDocument(contentState)
                                    state.setDownloadEnabled(false)
                                    return@DownloadStateHolder
                                }
                            }
                        }
                        val fragment =
                            AppNavigator.RouterFragmentLookup.getRouterFragment(activity)
                        when (val n = newspaper) {
                            is Book -> if (fragment != null) {
                                getReaderLauncher()?.openBookWithResult(
                                    n, activity,
                                    AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(
                                        activity
                                    ),
                                    subscription
                                )
                            }

                            is MyLibraryBookItem -> {
                                val book: Book? = n.book
                                if (fragment != null && book != null) {
                                    getReaderLauncher()?.openBookWithResult(
                                        book, activity,
                                        AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(
                                            activity
                                        ),
                                        subscription
                                    )
                                }
                            }

                            else -> {
                                // Issues that are not books are described by cid, issue date,
                                // service name and parsed schedule, then ordered and opened. The
                                // cast requires the activity to be an IdleTimeoutActivity;
                                // otherwise it throws ClassCastException.
                                val info = NewspaperInfo().apply {
                                    this.cid = n.cid
                                    this.issueDate = n.issueDate
                                    this.serviceName = n.serviceName
                                    this.schedule = Newspaper.parseFrequency(n.schedule)
                                }
                                OpenNewspaperHelper.orderAndOpen(
                                    activity as IdleTimeoutActivity,
                                    OpenRequest.Info(info),
                                    null,
                                    null
                                )
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Returns one of three shapes: a Glide URL when a preview URL exists, a ThumbnailItem for
     * documents and catalog thumbnails, or null when buildUrlParts gives nothing. Callers must
     * therefore accept Any?.
     */
    open fun loadPreview(): Any? {
        val previewUrl = newspaper.previewUrl
        if (previewUrl != null) {
            // The cover width goes through ImageSizes.forWidth rather than being passed raw.
            val url: String =
                thumbnailLoader.buildUrl(previewUrl, UrlParameters(width = ImageSizes.forWidth(pageIndex)))
            return UrlSource(url)
        }

        // A document keys its thumbnail on the session token joined directly to the source key,
        // with the cid placed after a question mark.
        if (newspaper is Newspaper && (newspaper as Newspaper).itemType === Newspaper.ItemType.Document) {
            val session = AccountFragment.instance().session() as AccountFragment?
            return ThumbnailItem.create(
                String.format(
                    "%s%s",
                    session?.accessToken,
                    (newspaper as Newspaper).sourceKey
                ),
                "?" + newspaper.cid
            )
        }

        // The parent issue supplies the thumbnail unless latest issue dates are listed
        var issue = newspaper
        if (issue is Newspaper) {
            val parent: IssueSettings? = issue.parent
            // Example: a catalog issue with a parent, shown in All mode, takes the parent's cid,
            // date and versions; in LatestIssueDates mode it keeps its own.
            if (parent != null && mode !== NewspaperFilter.Mode.LatestIssueDates) {
                issue = parent
            }
        }
        // The page is fixed at 1, so the thumbnail is always the issue's first page.
        val params =
            UrlParameters(
                cid = issue.cid,
                page = 1,
                date = issue.issueDate,
                version = issue.issueVersion,
                expungeVersion = issue.expungeVersion,
                width = ImageSizes.forWidth(pageIndex)
            )
        // The pair's first and second values are passed to ThumbnailItem.create in that order.
        val parts = thumbnailLoader.buildUrlParts(baseUrl, params) ?: return null
        return ThumbnailItem.create(parts.first, parts.second)
    }

    /**
     * A tap on the cover: the action model's handler runs for the item's current state, as a tap
     * on its download button does. Nothing happens without an activity.
     */
    open fun bindView(context: Context?, view: View, reload: Boolean) {
        val activity = context as? Activity ?: return
        val model = createActionModel()
        model.actionHandler?.invoke(activity, view, model.currentState())
    }

    /**
     * A missing issue date yields an empty string.
     */
    fun formatIssueDate(context: Context): String {
        val date = formatIssueDate(newspaper.issueDate, newspaper.schedule, context)
        if (date != null) {
            return date
        }
        return ""
    }

    /**
     * Checks run in order, so a sample issue code wins over Free and Sponsored. Free also needs
     * the smart flag, no active mirovik locale override, and an account state whose loaded flag is
     * false; having no service or no account state counts as false.
     */
    open fun getBadge(): Badge {
        // The locale override counts only while mirovik is enabled and its current status is
        // active.
        val localeProvider = AppContainer.instance().localeProvider
        val isLocaleOverride =
            localeProvider.mirovikEnabled && localeProvider.currentStatus.isActive
        val service = ServiceHolder.getService()
        var isAccountLoading = false
        if (service != null) {
            val authSession =
                AppContainer.instance().serviceStateTracker.currentValue(service)
            if (authSession != null) {
                val accountState = authSession.data
                if (accountState != null) {
                    isAccountLoading = accountState.loaded
                }
            }
        }
        val issue = newspaper
        val appInfo = AppContainer.instance().appInfo
        // Example: a free issue whose cid is in sampleIssueCodes shows SampleIssue, and a free,
        // sponsored issue with the smart flag off shows Sponsored.
        if (appInfo.remoteConfig.sampleIssueCodes.contains(issue.cid)) {
            return Badge.SampleIssue
        } else if (issue.isFree && smartEnabled && !isLocaleOverride && !isAccountLoading) {
            return Badge.Free
        } else if (issue.isSponsored) {
            return Badge.Sponsored
        }
        return Badge.None
    }

    /**
     * This getBadge returns only None, Free, SampleIssue or Sponsored; SampleBook and New are not
     * produced here.
     */
    enum class Badge {
        None, Free, SampleIssue, SampleBook, Sponsored, New
    }

    /**
     * Overridable; the default is the first-read value of enableSmart.
     */
    open val isSmartEnabled: Boolean
    get() = smartLazy.value


    companion object {
        /**
         * A shared pattern that writes year, month and day as eight digits with no separators.
         * SimpleDateFormat holds mutable state, so this one instance should not be used from
         * several threads at once.
         */
        val compactDateFormat =
            SimpleDateFormat("yyyyMMdd", Locale.US)

        private fun formatIssueDate(issueDate: Date?, schedule: String?, context: Context): String? {
            if (issueDate != null) {
                // Irregular and Monthly schedules show the full month name and year; every other
                // schedule uses the date_format_1 string pattern. Both formats use the default
                // locale.
                return if (Newspaper.parseFrequency(schedule) !== PublicationPeriod.Irregular &&
                    Newspaper.parseFrequency(schedule) !== PublicationPeriod.Monthly)
                    SimpleDateFormat(
                        context.getString(R.string.date_format_1),
                        Locale.getDefault()
                    ).format(issueDate)
                else SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(issueDate)
            }

            return ""
        }
    }
}
