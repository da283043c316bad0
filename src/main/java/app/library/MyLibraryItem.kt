/*
 * Models one library issue as a mutable record of stored row fields plus a bit set of download
 * state, and works out from them the issue's folders on disk, whether it can be read and whether
 * its files are valid. getBaseDir picks the root folder: the cacheDir set by chooseCacheDir, or
 * else a folder that resolveIssueDir finds under the data directory. The artifact folders for
 * pages, layout, pdf, zooms and thumbnail all sit under that root. validate and deleteInvalidFiles
 * pair each stateFlags bit with one of those files and check zip files through isValidFile and its
 * per-item cache. updateStateFlags then sets the complete bit and stores the flags through
 * LibraryStorage. Activation, cancelling and download requests go through stateHelper, while
 * setCurrentPage and delete run their database and file work on TaskExecutor.DEFAULT_EXECUTOR.
 */
package app.library

import android.content.ContentValues
import android.database.sqlite.SQLiteException
import android.graphics.BitmapFactory
import android.text.TextUtils
import app.access.IssueSettings
import app.access.NetworkUtils
import app.access.StorageUtils
import app.access.TaskExecutor
import app.access.UrlBuilder
import app.ads2.AdBundles
import ads2.FileDownloader
import app.catalogue.images.ImageSizes
import app.di4.AppContainer
import app.di4.cancel
import app.download.ItemWrapper
import app.files.FileInfo
import utils.FileUtils
import app.database.tables.PageTable
import app.sync.ItemSync
import app.storage.LibraryStorage
import logging.Logger
import app.pdf.PdfFileName
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleFromCallable
import app.reader2.Issue
import app.reader2.IssueLayout
import app.remote.ImageUrlFetcher
import app.remote.IssueMetadataUtils
import app.rx.SubjectHolder

import app.text.StringUtils
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import ep.odyssey.PdfDocument
import ads2.IssueMatch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipFile
import io.reactivex.schedulers.Schedulers

/**
 * Implements IssueSettings mostly by returning its own fields, with fixed answers for free,
 * sponsored, supplements and preview URL.
 */
open class MyLibraryItem : Cloneable, IssueSettings {

    @JvmField var isPaywalled = false
    @JvmField var isLoadedFlag = false
    @JvmField var isPurchasedFlag = false
    @JvmField var sortPosition = 0
    @JvmField var isAudioFlag = false
    @JvmField var priority = 0
    @JvmField var isOwnedFlag = false
    @JvmField var catalogEntry: CatalogIssue.ItemType? = null
    @JvmField var isHidden = false
    @JvmField var schedule: String? = null
    @JvmField var isFavorite = false
    @JvmField var advertisement: AdBundles? = null
    @JvmField var isSelected = false
    @JvmField var progressListener: ProgressListener? = null
    @JvmField var isDirty = false
    @JvmField var issue: Issue? = null
    @JvmField var isMarkedForDelete = false
    @JvmField var productId: String? = null
    @JvmField var isSubscribed = false
    @JvmField var isLocked = false
    @JvmField var isArchived = false
    @JvmField var isSynced = false
    @JvmField var isSyncPending = false
    @JvmField var isSupplementAvailable = false
    @JvmField var isRead = false
    @JvmField var isReadStateSaved = false
    @JvmField var votingDisabled = false
    @JvmField var issueType = 0
    @JvmField var pageCount = 0
    @JvmField var openDate: Date? = null
    @JvmField var screensGroupVersion: String? = null
    @JvmField var downloadedBytes: Long = 0
    @JvmField var lastUpdated: Long = 0
    @JvmField var lastAccess: Long = 0
    @JvmField var firstOpenDate: Date? = null
    @JvmField var folderName: String? = null
    @JvmField var rowId: Long = 0
    @JvmField var issueCode: String? = null
    @JvmField var expirationDate: Date? = null
    @JvmField var title: String? = null
    @JvmField var issueNumber = 0
    @JvmField var enableSmart = false
    @JvmField var localPath: String? = null
    @JvmField var language: String? = null
    @JvmField var fallbackTitle: String? = null
    @JvmField var displayTitle: String? = null
    @JvmField var isDownloadingPages = false
    @JvmField var isPreview = false
    @JvmField var serviceName: String? = null
    @JvmField var isSample = false
    @JvmField var isOpened = false
    @JvmField var isDownloadPaused = false
    @JvmField var editionName: String? = null
    @JvmField var isPdfDownloaded = false
    @JvmField var countryCode: String? = null
    @JvmField var complete = false
    @JvmField var cacheDir: File? = null
    @JvmField var isAudioEnabled = false
    @JvmField var articleStore: IssueLayout? = null
    @JvmField var commentsDisabled = false
    @JvmField var pdfRanges: MutableList<PdfFileName> = ArrayList()
    @JvmField val pendingTasks = ArrayList<Any?>()
    /**
     * Holds the last reported download percent; setProgressValue only raises it unless forced, and
     * getDownloadPercent reports 100 instead once the item is complete.
     */
    @JvmField val progressBar = AtomicInteger()
    /**
     * Keyed by the lower-cased absolute path, it holds the length, modification time and path of
     * each file that isValidFile has opened as a zip, so an unchanged file is not reopened.
     */
    @JvmField val zipCheckCache = Hashtable<String, FileInfo>()
    @JvmField var version = 2
    // Row fields that MyLibraryCatalog.loadItems reads and LibraryStorage writes back.
    @JvmField var enableSmartFlag = false
    @JvmField var storedTitle: String? = null
    @JvmField var isSponsoredFlag = false
    @JvmField var radioState = 0
    @JvmField var isFreeFlag = false
    @JvmField var isRadioFlag = false
    @JvmField var isSmartFlag = false
    @JvmField var isNew = false
    @JvmField var supplementUrl: String? = null
    @JvmField var previewUrl: String? = null
    @JvmField var disableFeature1 = 0
    /** Page width and height, as the width/height columns store them. */
    @JvmField var pageIndex = 0
    @JvmField var lastPage = 0
    @JvmField var advertisementInfo: IssueMatch? = null
    // Set from the activation response.
    @JvmField var screenshotProtection = 0
    @JvmField var activationDate: Date? = null
    /** Download even where downloads are restricted to Wi-Fi. */
    @JvmField var forceDownload = false

    // Bit 1: complete, 2: downloading, 4: thumbnail, 8: layout, 0x10: pages, 0x20: zooms,
    // 0x80: pdf, 0x100/0x1000: opened/active, 0x800: small pages
    @JvmField var stateFlags = AtomicInteger()
    @JvmField var expungeVersion: String? = ""
    /**
     * Stays -1 until set; isRadioSupported needs it to be exactly 1.
     */
    @JvmField var radioEnabled = -1
    @JvmField var sortOrder = -1
    @JvmField var currentPageNumber = 1
    @JvmField var thumbnailPercent = 0
    /**
     * Download action bound to this item; setActive and resetActiveState change the flags of
     * stateHelper.item, and refresh, cancel, resumeDownload and setDownloadEnabled drive it
     * through stop and request.
     */
    @JvmField var stateHelper: ItemDownloadAction = ServiceItemDownloadAction(this, 0)
    @JvmField var pendingNumber: Int? = null
    /**
     * Holds the bits that must all be set for updateStateFlags to mark the item complete. 0xa5c
     * carries the thumbnail, layout, pages and small-pages bits along with 0x40 and 0x200. The pdf
     * bit 0x80 is added where PdfDocument supports PDF, giving 0xadc; otherwise the zooms bit 0x20
     * is added, giving 0xa7c.
     */
    @JvmField var stateMask = (if (PdfDocument.isPDFSupported()) 128 else 32) or 0xa5c
    @JvmField var notificationEnabled = true
    /**
     * The first setActive(true) clears it, so the ItemWrapper event is posted only once per
     * instance.
     */
    @JvmField var isFirstOpen = true

    /**
     * Like the other artifact getters, it passes true to getBaseDir, so calling it may create the
     * root folder on disk.
     */
    open fun getLayoutDir(): File {
        return File(getBaseDir(true), "layout")
    }

    open fun getDownloadedBytes(): Long? {
        return downloadedBytes
    }

    open fun getIssueNumber(): Int {
        return issueNumber
    }

    open fun getPagesDir(): File {
        return File(getBaseDir(true), "pages")
    }

    open fun getPdfDir(): File {
        return File(getBaseDir(true), "pdf")
    }

    /**
     * Reports 100 for a complete item whatever progressBar holds, for example after
     * deleteInvalidFiles has reset the counter to 0.
     */
    fun getDownloadPercent(): Int {
        return if (isComplete()) 100 else progressBar.get()
    }

    /**
     * Prefers a cache folder inside cacheDir and creates it if needed. With no cacheDir, or if
     * that folder cannot be made, it falls back to issue/<issue key> from StorageUtils, so the
     * result differs between the two storage modes.
     */
    fun getCacheDir(): File? {
        val dir = cacheDir
        if (dir != null) {
            val file = File(dir, "cache")
            if (file.exists() || file.mkdirs()) {
                return file
            }
        }
        return StorageUtils.getSubdirectory("issue/" + getIssueKey())
    }

    fun getSmallPagesDir(): File {
        return File(getBaseDir(true), "small_pages")
    }

    /** The publication's logo kept with the issue's files (the article toolbar shows it when present). */
    fun getLogoFile(): File = File(getBaseDir(false), "logo")

    /**
     * isValidThumbnail decodes this path directly as a bitmap.
     */
    fun getThumbnailDir(): File {
        return File(getBaseDir(true), "thumbnail")
    }

    /**
     * Builds an image URL for the issue at the given width. The base URL comes from the image URLs
     * of the item's service, fetched with blockingGet, so the call blocks the current thread. The
     * parameters carry the cid, the issue date as yyyyMMdd in Locale.US, the version parsed by
     * getIssueVersion, expungeVersion and the image size for the width.
     */
    open fun fetchServiceData(size: Int): String? {
        return UrlBuilder().buildUrlFromProvider(object : UrlBuilder.UrlParametersProvider {
            override fun getUrl(): String? {
                val service = AppContainer.instance().serviceManager.findService(this@MyLibraryItem.serviceName)
                return if (service != null) ImageUrlFetcher.fetchImageUrls(service).blockingGet() else null
            }

            override fun getParameters(): UrlBuilder.Parameters {
                val item = this@MyLibraryItem
                return UrlBuilder.Parameters(
                    item.getCid(), 1, null, item.issueInfo.formatDate("yyyyMMdd", Locale.US),
                    item.getIssueVersion(), item.expungeVersion, ImageSizes.forWidth(size), null, null
                )
            }
        })
    }

    val mastheadDir: File
        get() = File(getBaseDir(true), "white-masthead")

    open fun getSortPosition(): Int {
        return sortPosition
    }

    fun getZoomsDir(): File {
        return File(getBaseDir(true), "zooms")
    }

    /**
     * Bit 0x80 only records that a PDF belongs to the item; isValidPdf also checks that the folder
     * exists.
     */
    fun hasPdf(): Boolean {
        return (stateFlags.get() and 0x80) != 0
    }

    /** The server is still preparing the item (a sync is pending). */
    fun isProcessing(): Boolean {
        return isSyncPending
    }

    fun isDownloaded(): Boolean {
        return isComplete()
    }

    open fun getPageIndex(): Int {
        return pageIndex
    }

    open fun getLastPage(): Int {
        return lastPage
    }

    /**
     * Writes the whole item through LibraryStorage, while the flag methods store only the
     * stateFlags value.
     */
    fun save() {
        LibraryStorage.save(this)
    }

    /** Restarts the item's download from its current state. */
    open fun cancel() {
        deactivate()
    }

    /**
     * Only detaches the listener; the download itself and stateFlags are left as they are.
     */
    fun cancelDownload() {
        removeProgressListener()
    }

    /** Leaves the item out of the running downloads until Wi-Fi is back. */
    fun markWaitingForWifi() {
        // Clears the downloading bit 2 and then stores the whole flag set, active bits included.
        stateFlags.set(stateFlags.get() and 2.inv())
        LibraryStorage.updateStateFlags(stateFlags.get(), rowId)
    }

    fun isDownloading(): Boolean {
        return (stateFlags.get() and 2) != 0
    }

    fun isPaused(): Boolean = isDownloadPaused

    /**
     * Takes a paused or waiting download up again. [useCellular] (the cellular prompt's answer)
     * lets it run off Wi-Fi; false keeps the Wi-Fi-only setting in force.
     */
    @JvmOverloads
    fun resumeDownload(useCellular: Boolean = true) {
        // Passing false does not clear a forceDownload that an earlier call set.
        isDownloadPaused = false
        if (useCellular) {
            forceDownload = true
        }
        stateHelper.request(true)
    }

    /** No state flag or stored field in this version marks a failed download, so none is reported. */
    fun isDownloadFailed(): Boolean = false

    /** No state flag or stored field in this version marks a cancelled download, so none is. */
    val isCancelled: Boolean get() = false

    /** No data in this version marks an issue as restricted, so none is. */
    val isRestricted: Boolean get() = false

    fun isRecent(): Boolean {
        // Returns false when either date is missing. The test is expiration date minus
        // firstOpenDate, so an item that expired before firstOpenDate also counts as recent.
        val downloaded = firstOpenDate ?: return false
        val issued = expirationDate ?: return false
        // one year of 365 days
        return issued.time - downloaded.time < 31536000000L
    }

    /**
     * A stored openDate is enough, even when isOpened was never set on this instance.
     */
    fun wasOpened(): Boolean {
        return isOpened || openDate != null
    }

    /**
     * Either activity bit is enough. setActive(false) leaves 0x100 set, so that item still reports
     * active until resetActiveState clears both bits.
     */
    fun isActive(): Boolean {
        return (stateFlags.get() and 0x1000) != 0 || (stateFlags.get() and 0x100) != 0
    }

    /**
     * A preview is never complete, whatever bit 1 says.
     */
    fun isComplete(): Boolean {
        return !isPreview && (stateFlags.get() and 1) != 0
    }

    open fun isSample(): Boolean {
        return isSample
    }

    /**
     * Returns true for a non-preview item that is complete or has bit 0x40 set; previews always
     * give false.
     */
    fun isReadable(): Boolean {
        return !isPreview && (isComplete() || (stateFlags.get() and 0x40) == 64)
    }

    /**
     * Loads article ids, comment counts and votes for the given pages into the issue layout.
     */
    fun loadArticleMetadata(vararg pages: Int): Boolean {
        if (NetworkUtils.checkNetworkState() && articleStore != null) {
            // The two flags are read once, so the whole response is applied with the same settings
            // even if the fields change meanwhile.
            val commentsDisabled = this.commentsDisabled
            val votingDisabled = this.votingDisabled
            val service = AppContainer.instance().serviceManager.findService(serviceName)
            if (service != null && !service.isSuspended && (!commentsDisabled || !votingDisabled)) {
                try {
                    // blockingGet waits on the calling thread; a network or JSON error lands in
                    // the catch below and the method returns false.
                    val result: JsonElement? = IssueMetadataUtils.fetchPagesMetadata(service, getIssueKey(), *pages).blockingGet() as JsonElement?
                    if (result != null && result.isJsonArray) {
                        val pagesArray = result.asJsonArray
                        for (page in 0 until pagesArray.size()) {
                            val articles = pagesArray.get(page).asJsonObject.getAsJsonArray("Articles")
                            for (index in 0 until articles.size()) {
                                // articleStore is read again for each entry; if it has become
                                // null, the method returns false even though earlier entries were
                                // already written.
                                val currentLayout = articleStore ?: return false
                                val entry = articles.get(index).asJsonObject
                                // An entry whose RegionId matches no article in the layout is
                                // skipped.
                                val article = currentLayout.findArticle(entry.getAsJsonPrimitive("RegionId").asString)
                                if (article != null) {
                                    article.articleId = entry.getAsJsonPrimitive("ArticleId").asString
                                    if (!commentsDisabled) {
                                        article.commentCount = entry.getAsJsonPrimitive("Comments").asInt
                                    } else {
                                        article.commentCount = 0
                                    }
                                    if (!votingDisabled) {
                                        article.setCounts(
                                            0, entry.getAsJsonPrimitive("LikeIt").asInt,
                                            entry.getAsJsonPrimitive("HateIt").asInt
                                        )
                                    } else {
                                        article.setCounts(0, 0, 0)
                                    }
                                }
                            }
                        }
                        return true
                    }
                } catch (ex: Throwable) {
                    Logger.report(ex)
                }
            }
        }
        return false
    }

    /**
     * The callable runs only once the Single is subscribed, and then on the io scheduler; building
     * the Single loads nothing.
     */
    open fun loadPages(isTokenExist: Boolean): Single<*> {
        val callable = IssueContentsCallable(this, isTokenExist, 0)
        return SingleFromCallable(callable).subscribeOn(Schedulers.io())
    }

    /**
     * Determines whether the object has valid artifacts (pdf, pages, thumbnail, ...)
     *
     * @return If artifacts are considered valid
     */
    fun validate(): Boolean {
        // Checks the PDF folder when the item has a PDF and PDF rendering is supported, and the
        // zooms file otherwise. It then checks the root folder and each other artifact. Each
        // artifact check passes when its state bit is clear, so only artifacts the flags claim are
        // tested.
        return (if (hasPdf() && PdfDocument.isPDFSupported()) isValidPdf() else isValidZooms()) &&
            getBaseDir(false) != null && isValidThumbnail() && isValidPages() && isValidLayout() && isValidSmallPages()
    }

    /**
     * Resolves target issue dir in a given dir
     *
     * @param dir Super dir that may contain our item
     * @return Valid target dir
     */
    fun resolveIssueDir(dir: File?, createMissingDirs: Boolean): File {
        // Uses <dir>/<issue key> only if it already holds at least one non-empty regular file. An
        // existing folder with only empty files or subfolders is passed over in favour of the
        // issues path below.
        var issueDir = File(dir, getIssueKey())
        if (issueDir.exists()) {
            val files = issueDir.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    if (file.isFile && file.length() > 0L) {
                        return issueDir
                    }
                }
            }
        }
        // File takes the leading slash as part of a child path under dir, giving
        // <dir>/issues/<issue key>; it is created only when createMissingDirs is true.
        issueDir = File(dir, "/issues/" + getIssueKey())
        if (createMissingDirs) {
            issueDir.mkdirs()
        }
        return issueDir
    }

    fun isValidLayout(): Boolean {
        // Passes at once when layout bit 8 is clear; otherwise the layout file must exist and open
        // as a zip. isValidPages and isValidSmallPages follow the same pattern with bits 0x10 and
        // 0x800.
        if ((stateFlags.get() and 8) == 0) {
            return true
        }
        if (getBaseDir(false) == null) {
            return false
        }
        val file = getLayoutDir()
        return file.exists() && isValidFile(file)
    }

    open fun activate() {
        setActive(true)
    }

    fun isValidPages(): Boolean {
        if ((stateFlags.get() and 0x10) == 0) {
            return true
        }
        if (getBaseDir(false) == null) {
            return false
        }
        val file = getPagesDir()
        return file.exists() && isValidFile(file)
    }

    open fun setActive(active: Boolean) {
        // Works on the flags and rowId of stateHelper.item. Activating sets 0x1100; deactivating
        // keeps 0x100 and clears 0x1000. Example: flags 0x1 become 0x1101 when active and 0x101
        // when deactivated afterwards.
        val action = stateHelper
        val item = action.item
        if (active) {
            val flags = item.stateFlags
            flags.set(flags.get() or 0x1100)
        } else {
            val flags = item.stateFlags
            flags.set((flags.get() or 0x100) and 0x1000.inv())
        }
        // Only the first activation posts an ItemWrapper through SubjectHolder, since isFirstOpen
        // is cleared right after.
        if (active && item.isFirstOpen) {
            SubjectHolder.post(ItemWrapper(item))
            item.isFirstOpen = false
        }
        LibraryStorage.updateStateFlags(item.stateFlags.get(), item.rowId)
        action.stop()
    }

    public final override fun clone(): Any {
        try {
            // The class implements Cloneable, so Object.clone makes a shallow copy that shares
            // stateFlags, progressBar, the lists and zipCheckCache with the original.
            return super.clone()
        } catch (ex: CloneNotSupportedException) {
            Logger.report(ex)
            throw ex
        }
    }

    /** The issue's PDF is downloaded and on disk, so pages can be drawn from it. */
    val isPdfReady: Boolean
        get() = isValidPdf()

    /**
     * The item can be opened while its download goes on: what the callers wait for after adding an
     * issue, gate opening on, and show as in the cloud when it is not complete.
     */
    val isDownloadPending: Boolean
        get() = isReadable()

    /** The licence's expiration date, as the licence renewal reads it. */
    var expiry: Date?
        get() = expirationDate
        set(value) { expirationDate = value }

    /** 1 when the licence turns reading aloud off (stored as sound_disabled). */
    var ttsDisabled: Int
        get() = radioState
        set(value) { radioState = value }

    /** The page size loadItems reads from the width and height columns. */
    val pageWidth: Int get() = pageIndex
    val pageHeight: Int get() = lastPage

    fun isPdfAvailable(): Boolean = hasPdf()

    /**
     * Unlike the zip checks, this only tests that the PDF folder exists; its contents are not
     * opened.
     */
    fun isValidPdf(): Boolean {
        if (!hasPdf()) {
            return false
        }
        if (getBaseDir(false) == null) {
            return false
        }
        return getPdfDir().exists()
    }

    open fun isLoaded(): Boolean = isLoadedFlag

    open fun getPageCount(): Int = pageCount

    open fun removeProgressListener() {
        progressListener = null
    }

    fun isValidSmallPages(): Boolean {
        if ((stateFlags.get() and 0x800) == 0) {
            return true
        }
        if (getBaseDir(false) == null) {
            return false
        }
        val file = getSmallPagesDir()
        return file.exists() && isValidFile(file)
    }

    open fun deactivate() {
        resetActiveState()
    }

    fun isValidThumbnail(): Boolean {
        if ((stateFlags.get() and 4) == 0) {
            return true
        }
        if (getBaseDir(false) == null) {
            return false
        }
        val file = getThumbnailDir()
        // inSampleSize 4 decodes the image at a quarter of each dimension, which is enough to
        // prove it decodes without loading it at full size.
        val options = BitmapFactory.Options()
        options.inSampleSize = 4
        return file.exists() && BitmapFactory.decodeFile(file.absolutePath, options) != null
    }

    open fun resetActiveState() {
        // Clears both activity bits on stateHelper's item, stores the flags, and then requests the
        // download again; for example 0x1101 becomes 0x1.
        val action = stateHelper
        val item = action.item
        val flags = item.stateFlags
        flags.set(flags.get() and 0x1100.inv())
        LibraryStorage.updateStateFlags(item.stateFlags.get(), item.rowId)
        action.request(true)
    }

    fun chooseCacheDir() {
        // Clearing cacheDir first means it stays null, so getBaseDir falls back to the data
        // directory, unless every check below succeeds.
        cacheDir = null
        val storageDir = AppContainer.instance().userSettings.mSelectedDir
        if (storageDir != null) {
            storageDir.mkdirs()
            // at least 100 MB of free space
            if (StorageUtils.getSpaceBytes(storageDir, false) >= 104857600L) {
                val file = resolveIssueDir(storageDir, true)
                // The issue folder is used only if it ended up existing and both readable and
                // writable; otherwise the data-directory fallback applies.
                if (file.exists() && file.canRead() && file.canWrite()) {
                    cacheDir = file
                }
            }
        }
    }

    override fun getCid(): String? {
        // Comes from issueInfo, which builds the Issue from issueCode on first use.
        return issueInfo.getCid()
    }

    final override fun getEnableSmart(): Boolean {
        return enableSmart
    }

    final override fun getExpungeVersion(): String? {
        return expungeVersion
    }

    final override fun getIssueDate(): Date? {
        return issueInfo.getDate()
    }

    override fun getIssueVersion(): Int {
        // Parses the two characters at indices 18 and 19 of issueCode as a decimal number. A null
        // issueCode fails the !! check, a shorter code throws StringIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        return Integer.parseInt(issueCode!!.substring(18, 20))
    }

    override fun getPreviewUrl(): String? {
        return null
    }

    final override fun getSchedule(): String? {
        return schedule
    }

    override fun getServiceName(): String? {
        return serviceName
    }

    override fun getTitle(): String? {
        return title
    }

    fun isValidFile(file: File): Boolean {
        // Accepts a non-empty file only if it opens as a zip. The cache key is the path
        // lower-cased in the default locale. Missing or empty files drop their cache entry and
        // give false.
        val path = file.absolutePath.lowercase(Locale.getDefault())
        val exists = file.exists()
        val cache = zipCheckCache
        if (exists && file.length() != 0L) {
            val info = cache[path]
            // A cached entry is accepted while the length, modification time and case-insensitive
            // path still match, which skips reopening the zip.
            if (info != null && file.exists() && file.length() > 0L && file.isFile && file.length() == info.length &&
                file.lastModified() == info.lastModified && StringUtils.areEqual(file.absolutePath, info.path, true)
            ) {
                return true
            }
            // A stale or missing entry is dropped before the zip check, so a failed check leaves
            // nothing cached for the path.
            cache.remove(path)
            return try {
                // Opening a ZipFile reads its central directory, so a truncated or non-zip file
                // throws; the error is reported and the method gives false.
                ZipFile(file).close()
                cache[path] = FileInfo(file)
                true
            } catch (e: Throwable) {
                Logger.report(e)
                false
            }
        }
        cache.remove(path)
        return false
    }

    fun setCurrentPage(page: Int, persist: Boolean) {
        // currentPageNumber changes at once on the calling thread. With persist, the row update
        // and the open stat are written later on the default executor.
        currentPageNumber = page
        if (persist) {
            TaskExecutor.DEFAULT_EXECUTOR.submit(object : TaskExecutor.TaskRunnable() {
                override fun run() {
                    val item = this@MyLibraryItem
                    val rowId = item.rowId
                    val values = ContentValues()
                    values.put("current_page_number", page)
                    val database = AppContainer.instance().dbHelper.getDatabase()
                    if (database != null) {
                        try {
                            // Updates by a ROWID taken from rowId. A failure is logged rather than
                            // thrown, and the stat step below still runs.
                            database.update("my_library_items", values, "ROWID = " + rowId, null)
                        } catch (e: SQLiteException) {
                            val tree = Logger.tree
                            tree.tag("MyLibraryItemDbAdapter")
                            tree.error("Updating my library item with id = " + rowId + " in DB failed - " + e.message)
                        } catch (e: Exception) {
                            Logger.report(e)
                        }
                    }
                    // An open stat is recorded only past page 1, while openDate is null and no
                    // stat exists yet for this issue key. The time is stored to the minute as
                    // yyyy-MM-dd HH:mm in Locale.US.
                    if (page > 1 && item.openDate == null) {
                        val issueKey = item.getIssueKey()
                        val date = Date()
                        if (ReportStorage.getOpenStat(issueKey) == null) {
                            val stats = ContentValues()
                            stats.put("issue_id", issueKey)
                            stats.put("open_time", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date))
                            stats.put("reported", 0)
                            val statsDatabase = AppContainer.instance().dbHelper.getDatabase()
                            if (statsDatabase != null) {
                                try {
                                    statsDatabase.insert("my_library_stats", null, stats)
                                } catch (e: SQLiteException) {
                                    val tree = Logger.tree
                                    tree.tag("MyLibraryStatsDbAdapter")
                                    tree.error(e, "Inserting statistics for issue " + issueKey + " into DB failed")
                                } catch (e: Exception) {
                                    Logger.report(e)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    override fun hasSupplements(): Boolean {
        return false
    }

    fun isValidZooms(): Boolean {
        // Passes at once only without PDF support and with bit 0x20 clear. In every other case,
        // including devices with PDF support, the zooms file must exist and open as a zip.
        if (!PdfDocument.isPDFSupported() && (stateFlags.get() and 0x20) == 0) {
            return true
        }
        if (getBaseDir(false) == null) {
            return false
        }
        val file = getZoomsDir()
        return file.exists() && isValidFile(file)
    }

    open fun setProgressListener(listener: ProgressListener?) {
        progressListener = listener
    }

    final override fun isFree(): Boolean {
        return false
    }

    final override fun isRadioSupported(): Boolean {
        // Radio must be enabled in both configuration sections, with enableSmart on, radioEnabled 1,
        // at least one page and issueType 0. Beyond that, it needs either full access or a
        // subscription to a non-suspended service.
        val supported = !AppContainer.instance().configuration.general.radioDisabled &&
            AppContainer.instance().configuration.radio.enabled && enableSmart && radioEnabled == 1 &&
            pageCount > 0 && issueType == 0
        // With full access, the && on the next line stops before the subscription test, so the
        // service is consulted only without full access.
        val service = AppContainer.instance().serviceManager.findService(serviceName)
        return supported && (AppContainer.instance().userSettings.hasFullAccess() ||
            AppContainer.instance().getSubscriptionManager().hasSubscription(service) && !service.isSuspended)
    }

    override fun isSponsored(): Boolean {
        return false
    }

    fun deleteCacheDir() {
        // Resolves the root without creating anything and removes it recursively, including the
        // cache folder when it sits inside cacheDir.
        val baseDir = getBaseDir(false)
        if (baseDir != null && baseDir.exists()) {
            FileUtils.deleteRecursively(baseDir)
        }
    }

    open fun refresh() {
        // Only stops stateHelper; no flags change here.
        stateHelper.stop()
    }

    fun deletePdfRanges() {
        // getBaseDir(true) has just tried to create the root, so the early return is reached only
        // if that creation failed.
        val baseDir = getBaseDir(true)
        if (!baseDir!!.exists()) {
            return
        }
        // Deletes one by one, without recursing, the files in the root that PdfCacheFilter
        // accepts, and logs each result at debug level.
        for (file in baseDir.listFiles(PdfCacheFilter())) {
            val title = getTitle()
            val name = file.name
            val deleted = file.delete()
            val message = "delete pdf range for issue: " + title + " ; file name: " + name + " ; deleted: " + deleted
            val tree = Logger.tree
            tree.tag("MyLibraryItem")
            tree.debug(message)
        }
    }

    /**
     * Progress only rises unless force is set, and a complete item always reports 100. Example:
     * with 40 stored, a call with 30 changes nothing and skips the callback; 30 with force stores
     * 30 and the listener receives 30.
     */
    fun setProgressValue(percent: Int, force: Boolean) {
        var percent = percent
        if (isComplete()) {
            percent = 100
        }
        val progress = progressBar
        if (percent > progress.get() || force) {
            progress.set(percent)
            val listener = progressListener
            if (listener != null) {
                listener.onProgress(progress.get())
            }
        }
        // firstOpenDate is stamped on the first call after completion and stored via
        // updateDownloadDate. Later calls leave it unchanged.
        if (isComplete() && firstOpenDate == null) {
            firstOpenDate = Date()
            LibraryStorage.updateDownloadDate(this)
        }
    }

    /**
     * Updates display title (which is based on catalog)
     */
    fun updateDisplayTitle() {
        // Prefers the non-empty title of the catalogue issue found by cid, and uses fallbackTitle
        // when there is no issue or its title is empty.
        val catalogIssue = AppContainer.instance().sessionStore.findIssue(null, getCid())
        val titles: String?
        if (catalogIssue != null) {
            val catalogTitle = catalogIssue.title
            titles = if (!TextUtils.isEmpty(catalogTitle)) catalogIssue.title else fallbackTitle
        } else {
            titles = fallbackTitle
        }
        displayTitle = titles
    }

    fun deleteInvalidFiles() {
        // For each artifact that fails its check, deletes its file and clears both its own bit and
        // the complete bit 1 (masks 5, 0x11, 0x801, 9, 0x21 or 0x81). Example: flags 0x5 with a
        // thumbnail that no longer decodes become 0x0.
        if (!isValidThumbnail()) {
            val file = getThumbnailDir()
            if (file.exists()) {
                file.delete()
            }
            stateFlags.set(stateFlags.get() and 5.inv())
        }
        if (!isValidPages()) {
            val file = getPagesDir()
            if (file.exists()) {
                file.delete()
            }
            stateFlags.set(stateFlags.get() and 0x11.inv())
        }
        if (!isValidSmallPages()) {
            val file = getSmallPagesDir()
            if (file.exists()) {
                file.delete()
            }
            stateFlags.set(stateFlags.get() and 0x801.inv())
        }
        if (!isValidLayout()) {
            val file = getLayoutDir()
            if (file.exists()) {
                file.delete()
            }
            stateFlags.set(stateFlags.get() and 9.inv())
        }
        // Only one of zooms or pdf is checked, chosen by PDF support, matching the bit that
        // stateMask holds.
        if (!PdfDocument.isPDFSupported()) {
            if (!isValidZooms()) {
                val file = getZoomsDir()
                if (file.exists()) {
                    file.delete()
                }
                stateFlags.set(stateFlags.get() and 0x21.inv())
            }
        } else if (!isValidPdf()) {
            val file = getPdfDir()
            if (file.exists()) {
                file.delete()
            }
            stateFlags.set(stateFlags.get() and 0x81.inv())
        }
        // Completion is worked out again from what remains, and the flags are stored.
        updateStateFlags()
        // Progress restarts from 0 so that later setProgressValue calls are not held back by the
        // old, higher value.
        progressBar.set(0)
    }

    fun updateStateFlags() {
        // Sets bit 1 when every stateMask bit is present. It also sets bit 1 when all mask bits
        // except 0x200 and layout bit 8 are present and enableSmart is off, or when a preview has
        // its thumbnail. It never clears bit 1. Example with PDF support, mask 0xadc: flags 0x8d4
        // equal the mask xor 0x208, so without enableSmart they become 0x8d5.
        if ((stateFlags.get() and stateMask) != stateMask) {
            if ((stateFlags.get() and stateMask) == (stateMask xor 0x208) && !enableSmart ||
                (stateFlags.get() and 4) == 4 && isPreview
            ) {
                stateFlags.set(stateFlags.get() or 1)
            }
        } else {
            stateFlags.set(stateFlags.get() or 1)
        }
        // the downloading bit is never persisted
        LibraryStorage.updateStateFlags(stateFlags.get() and 2.inv(), rowId)
    }

    open fun delete() {
        // A running download is stopped and cancelled in the download manager before the stored
        // row is removed.
        if (isDownloading()) {
            refresh()
        }
        AppContainer.instance().getDownloadManager().cancel(this, false)
        LibraryStorage.delete(this)
        val item = this
        // The rest runs on the default executor: pages, sync and report rows, both folders, the
        // observer notice and the issue_articles rows for the cid. All of it reads fields the item
        // still holds in memory.
        TaskExecutor.DEFAULT_EXECUTOR.submit(object : TaskExecutor.TaskRunnable() {
            override fun run() {
                PageTable.deleteForItem(item)
                ItemSync.deleteForItem(item)
                ReportStorage.deleteForItem(item.getIssueKey())
                item.deleteCacheDir()
                FileUtils.deleteRecursively(item.getCacheDir())
                AppContainer.instance().getLibraryObserver().onDeleted(item)
                val repository = AppContainer.instance().issueArticlesRepository.get()
                val dao = repository
                val database = dao.databaseHolder.getDatabase()
                if (database != null) {
                    try {
                        database.delete("issue_articles", "cid=?", arrayOf(item.getCid()))
                    } catch (e: Exception) {
                        Logger.tree.exception(e)
                    }
                }
            }
        })
    }

    open fun setDownloadEnabled(download: Boolean) {
        stateHelper.request(download)
    }

    fun downloadAdvertisements() {
        // The issue key in FileDownloader's shared in-flight set stops a second call for the same
        // issue while one runs. Each non-empty bag URL is downloaded in turn into its own file
        // under the root folder.
        val downloader = FileDownloader.INSTANCE
        val issueKey = getIssueKey()
        val inProgress = downloader.inFlightUrls
        if (!inProgress.contains(issueKey)) {
            inProgress.add(getIssueKey())
            val bundles = advertisement
            if (bundles != null) {
                val bagUrl = bundles.bagUrl
                if (!TextUtils.isEmpty(bagUrl)) {
                    FileDownloader.downloadFile(bagUrl, File(getBaseDir(true), "advertisement_bag"))
                }
                val adviceBagUrl = bundles.adviceBagUrl
                if (!TextUtils.isEmpty(adviceBagUrl)) {
                    FileDownloader.downloadFile(adviceBagUrl, File(getBaseDir(true), "advertisement_advice_bag"))
                }
                val unreadBagUrl = bundles.unreadBagUrl
                if (!TextUtils.isEmpty(unreadBagUrl)) {
                    FileDownloader.downloadFile(unreadBagUrl, File(getBaseDir(true), "advertisement_unread_bag"))
                }
                val newsstandBagUrl = bundles.newsstandBagUrl
                if (!TextUtils.isEmpty(newsstandBagUrl)) {
                    FileDownloader.downloadFile(newsstandBagUrl, File(getBaseDir(true), "advertisement_newstand_bag"))
                }
                val newsstandAdviceBagUrl = bundles.newsstandAdviceBagUrl
                if (!TextUtils.isEmpty(newsstandAdviceBagUrl)) {
                    FileDownloader.downloadFile(newsstandAdviceBagUrl, File(getBaseDir(true), "advertisement_newstand_advice_bag"))
                }
                val newsstandUnreadBagUrl = bundles.newsstandUnreadBagUrl
                if (!TextUtils.isEmpty(newsstandUnreadBagUrl)) {
                    FileDownloader.downloadFile(newsstandUnreadBagUrl, File(getBaseDir(true), "advertisement_newstand_unread_bag"))
                }
                inProgress.remove(getIssueKey())
                println(":::::::::: advertisement display is downloaded for " + getTitle())
            }
        }
    }

    fun getCacheSubDir(name: String): File {
        // Calls mkdirs on every call and does not check the result; the File is returned either
        // way.
        val file = File(getCacheDir(), name)
        file.mkdirs()
        return file
    }

    fun getPageImageFile(dir: String, isHq: Boolean, page: Int, height: Int): File {
        // Builds a hidden file name from the issue key, an _hq marker, the page and the height,
        // with width fixed at 0. Example: key K, hq, page 3 and height 800 give
        // .K_hq_pt_3_w0_h800.jpg inside the named cache subfolder.
        val name = "." + getIssueKey() + (if (isHq) "_hq" else "") + "_pt_" + page + "_w0_h" + height + ".jpg"
        return File(getCacheSubDir(dir), name)
    }

    val colorMastheadDir: File
        get() = File(getBaseDir(true), "color-masthead")

    final override fun toString(): String {
        // A missing title or key prints as null, for example "null (K)".
        return getTitle() + " (" + getIssueKey() + ")"
    }

    open fun getLanguage(): String? {
        return language
    }

    /**
     * Gets the root folder for the issue.
     *
     * @param createMissingDirs Whether missing dirs need to be created
     * @return The base dir
     */
    fun getBaseDir(createMissingDirs: Boolean): File? {
        // cacheDir, set by chooseCacheDir, always takes precedence over the root storage dir.
        // With createMissingDirs false nothing is created, so the result may not exist.
        val dir = cacheDir
        if (dir != null) {
            if (createMissingDirs) {
                dir.mkdirs()
            }
            return dir
        }
        // Without cacheDir, the issue folder is resolved under the app data directory, which is
        // created only when createMissingDirs is true.
        return resolveIssueDir(StorageUtils.getDataDirectory(createMissingDirs), createMissingDirs)
    }

    open fun getPriority(): Int {
        return priority
    }

    open val issueInfo: Issue get() {
        // Built on first use from issueCode, pageCount, title and displayTitle and then kept.
        // Later changes to those fields do not rebuild it unless issue is set back to null.
        if (issue == null) {
            issue = Issue(issueCode, pageCount, title, displayTitle)
        }
        return issue!!
    }

    /**
     * The issue key is issueCode itself; folder names, cache file names, open stats and the
     * advertisement in-flight set all use it.
     */
    open fun getIssueKey(): String? {
        return issueCode
    }

    open fun getFallbackTitle(): String? {
        return fallbackTitle
    }

    /**
     * Receives the download progress of the item.
     */
    interface ProgressListener {

        /**
         * Gets called after the progress has been changed.
         *
         * @param percent The new progress of the item
         */
        fun onProgress(percent: Int)
    }
}
