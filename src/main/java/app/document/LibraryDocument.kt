/*
 * A library entry for a content document. It serializes the document to JSON in localPath when
 * built from ContentState, and parses it back from that JSON otherwise. ContentsLoader loads page
 * data lazily into articleProvider, and the issue view comes from a lazily created DocumentItem.
 * Activation, download and deletion change stateFlags bits and persist them through LibraryStorage
 * by rowId, while configStore starts and stops downloads.
 */
package app.document

import android.text.TextUtils
import app.account.AccountFragment
import app.content.AreaRecord
import app.content.ContentRecord
import app.content.ContentState
import app.content.ElementRecord
import app.content.FormatRecord
import app.content.PageRecord
import app.content.ThumbnailRecord
import app.database.tables.PageTable
import app.di4.AppContainer as AppServices
import app.download.ItemWrapper
import app.storage.LibraryStorage
import app.library.MyLibraryItem
import app.library.ReportStorage
import logging.Logger
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.Single
import app.reader2.Issue
import app.rx.SubjectHolder
import io.reactivex.schedulers.Schedulers
import app.sync.ItemSync
import app.access.NetworkUtils
import app.tasks3.TaskScheduler
import utils.FileUtils
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.io.IOException

class LibraryDocument : MyLibraryItem {

    constructor(document: ContentState.Document) {
        catalogEntry = CatalogIssue.ItemType.Document
        this.document = document

        val mapper = GsonBuilder().create()
        // Serializes a ContentRecord copy so the second constructor can rebuild the document. Null
        // formats and pages are dropped, element urls are stored as ids, and the thumbnail is
        // written only when present.
        localPath = mapper.toJson(ContentRecord(
            id = document.id,
            title = document.title,
            language = document.language,
            readingDirection = document.readingDirection,
            ownerId = document.ownerId,
            thumbnail = document.thumbnail?.let { ThumbnailRecord(it.width, it.height, it.imageId) },
            formats = document.formats?.filterNotNull()?.map {
                FormatRecord(
                    type = it.contentType,
                    id = it.contentId,
                    length = it.contentLength,
                    pages = it.pages?.filterNotNull()?.map {
                        PageRecord(
                            pageNumber = it.pageNumber,
                            width = it.width,
                            height = it.height,
                            imageId = it.imageId,
                            elements = it.elements?.map {
                                ElementRecord(
                                    id = it.url, type = it.type, areas = it.areas.map { AreaRecord(it.x, it.y, it.width, it.height) })
                            })
                    })
            }))

        stateMask = 132
        version = 0
    }

    /**
     * Rebuilds the document from JSON written by the first constructor; a null json raises an
     * exception instead of being parsed.
     */
    constructor(json: String?) {
        catalogEntry = CatalogIssue.ItemType.Document
        localPath = json
        stateMask = 132
                try {
                    val mapper = GsonBuilder().create()
                    val record = json?.let { mapper.fromJson(it, ContentRecord::class.java) } ?: throw Exception("Null value")
                    document = record.document
                } catch (ex: IOException) {
                    val printer = Logger.printer
                    printer.tag("MyLibraryDocumentItem")
                    printer.printThrowable(ex)
                }
        version = 0
    }

    lateinit var document: ContentState.Document
        private set

    /**
     * Filled once by ContentsLoader, then returned by later loads and by pages.
     */
    var articleProvider: EmptyArticleProvider? = null

    /**
     * One DocumentItem is created on first access and shared through issueInfo.
     */
    val itemLazy: Issue by lazy { DocumentItem(this) }

    override fun isLoaded(): Boolean {
        return document.readingDirection == "RTL"
    }

    override fun getLastPage(): Int {
        return document.thumbnail?.height ?: 0
    }

    override fun getDownloadedBytes(): Long {
        // Numeric id made of the document id followed by the owner id
        val id = document.id
        // Int ids are used as they are, other ids through hashCode. Example: id 17 with owner 5
        // gives "175", which becomes 175; a missing owner appends 0.
        val id32 = (id as? Int) ?: id.hashCode()
        val owner = document.ownerId ?: 0
        return "$id32$owner".toLong()
    }

    override fun loadPages(forceDependencyDownload: Boolean): Single<EmptyArticleProvider?> {
        // Builds the pages on the io scheduler; the Single emits the cached provider when one
        // already exists.
        return SingleFromCallable(ContentsLoader(this)).subscribeOn(Schedulers.io())
    }

    override fun getPageIndex(): Int {
        return document.thumbnail?.width ?: 0
    }

    override fun fetchServiceData(what: Int): String? {
        val account = AccountFragment.instance().session() as AccountFragment?
        val accessToken = account?.accessToken
        // Returns the access token followed directly by the thumbnail image id, or null when the
        // session has no token or an empty one.
        return if (!TextUtils.isEmpty(accessToken)) {
            "%s%s".format(accessToken, document.thumbnail?.imageId)
        } else null
    }

    override fun getPageCount(): Int {
        // Caches the size of the same format that ContentsLoader selects. Because 0 marks an unset
        // cache, a document with no pages recomputes the count on every call.
        if (pageCount == 0) {
            pageCount = document.formats?.first { it == null || it.pages == null || it.pages.isNotEmpty() }?.pages?.size ?: 0
        }
        return pageCount
    }

    override fun setActive(active: Boolean) {
        if (active) {
            // Activating sets bits 0x1100, while deactivating here sets 0x100 and clears 0x1000.
            // Example: flags 0x1002 become 0x0102 when set inactive.
            stateFlags.set(stateFlags.get() or 0x1100)
        } else {
            stateFlags.set((stateFlags.get() or 0x100) and 0x1000.inv())
        }
        if (active) {
            SubjectHolder.post(ItemWrapper(this))
        }
        // Flags are stored before refresh, which clears bit 2 and stores them again if a download
        // is running.
        LibraryStorage.updateFlags(stateFlags.get(), rowId)
        refresh()
    }

    override fun removeProgressListener() {
        progressListener = null
    }

    override fun cancel() {
        deactivate()
    }

    override fun deactivate() {
        // Clears both 0x1000 and 0x100, unlike setActive(false), which keeps 0x100 set, and then
        // re-enables downloading.
        stateFlags.set(stateFlags.get() and 0x1100.inv())
        LibraryStorage.updateFlags(stateFlags.get(), rowId)
        setDownloadEnabled(true)
    }

    override fun getServiceName(): String {
        return ""
    }

    override fun activate() {
        setActive(true)
    }

    override fun getCid(): String {
        return document.id.toString()
    }

    override fun getIssueVersion(): Int {
        return 0
    }

    override fun getTitle(): String {
        return document.title
    }

    override fun setProgressListener(l: MyLibraryItem.ProgressListener?) {
        this.progressListener = l
    }

    override fun refresh() {
        // Stops only a running download. The download is identified by the getDownloadedBytes
        // value, and bit 2 is cleared and persisted afterwards.
        if (isDownloading().not()) return
        progressListener = null
        AppServices.instance().configStore.stopDownload(getDownloadedBytes())
        stateFlags.set(stateFlags.get() and 2.inv())
        LibraryStorage.updateFlags(stateFlags.get(), rowId)
    }

    override fun delete() {

        if (isDownloading()) {
            refresh()
        }

        // Repository and storage removal run on the caller's thread. Page, sync and report rows,
        // cache files and the search index entry are removed later in a scheduled task.
        AppServices.instance().userRepository.removeItem(this, false)
        LibraryStorage.delete(this)

        TaskScheduler.schedule(object : TaskScheduler.Task() {
            override fun run() {
                PageTable.deleteForItem(this@LibraryDocument)
                ItemSync.deleteForItem(this@LibraryDocument)
                ReportStorage.deleteForItem(issueCode)
                deleteCacheDir()
                FileUtils.delete(cacheDir)
                AppServices.instance().searchIndex.remove(this@LibraryDocument)
            }
        })
    }

    fun getDocumentName(): String {
        return ""
    }

    override fun setDownloadEnabled(enabled: Boolean) {
        // Acts only when nothing is processing or downloading; a complete item acts only when
        // enabled is true.
        if (isProcessing().not() && isDownloading().not() && (isComplete().not() || enabled)) {
            // With no pending sync and a connection that is not Wi-Fi, the item is activated;
            // otherwise only bit 2 is set. Both paths then ask configStore to start the download
            // for rowId.
            if (!isSyncPending && !NetworkUtils.isWifiConnected() && NetworkUtils.isConnected())
                setActive(true)
            else
                stateFlags.set((stateFlags.get() or 2))
            AppServices.instance().configStore.startDownload(rowId)
        }
    }

    fun getPath(): String {
        return ""
    }

    override val issueInfo: Issue get() {
        return itemLazy
    }

    override fun getIssueKey(): String {
        return "doc_id_${document.id}"
    }

    // The document reader's names for the item's state.

    /** The loaded pages of the document; null until ContentsLoader has run. */
    val pages: EmptyArticleProvider? get() = articleProvider

    val downloadProgress: Int get() = getDownloadPercent()

    val currentPage: Int get() = currentPageNumber

    /** Documents are drawn on white pages. */
    val backgroundColor: Int get() = android.graphics.Color.WHITE

    val issueId: String get() = getIssueKey()

    fun setOpened(opened: Boolean) {
        isOpened = opened
    }

    /**
     * Only a readingDirection of exactly "RTL" counts as right to left.
     */
    fun isRightToLeft(): Boolean = document.readingDirection == "RTL"

    fun isRead(): Boolean = isRead

    fun setRead(read: Boolean) {
        isRead = read
    }

    /** A document opens once its files are downloaded. */
    fun isOpenable(): Boolean = isDownloaded()
}
