/*
 * Drives one library item's download as six part tasks, each pairing a stateFlags bit with a
 * destination path, a priority and a progress weight. A task keeps at most one DownloadRequest in
 * its AtomicReference and submits it to the shared TaskExecutor, or runs a catalog parse instead
 * when it has no URLs. getState merges the tasks in pendingTasks into one percentage, and
 * removeTask and cancelAll empty the request slots and cancel what they held. onCancel parses an
 * activation response with android.sax and copies protection, expunge and page-range values onto
 * the item; other methods fetch the thumbnail and cover or render a page-1 preview.
 */
package app.library

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.sax.RootElement
import android.text.TextUtils
import com.evsanor.pressreader.android.hc.R
import ep.odyssey.PdfDocument
import app.auth.ListAddTextListener
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.atomic.AtomicReference
import logging.ErrorLogger
import app.download.DownloadRequest
import app.remote.XmlLoader
import app.di4.AppContainer
import app.pdf.ArticleImageLoader
import app.access.TaskExecutor
import app.access.ErrorCallback
import app.pdf.PdfFileName
import app.storage.LibraryStorage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.schedulers.Schedulers

open class LibraryItemDownloader(@JvmField var item: MyLibraryItem, @JvmField val downloadManager: TaskExecutor) {
    val settings = AppContainer.instance().settings
    val config = AppContainer.instance().configProvider.get()
    /**
     * Guarded by its own monitor: enqueue hands out copies and removeTask edits it under the same
     * lock. getState and cancelAll see only the tasks present here, not every task field.
     */
    val pendingTasks = ArrayList<DownloadTask>(5)
    val pagesTask = PagesDownloadTask(this)
    val wordIndexTask = WordIndexDownloadTask(this)
    @JvmField val textTask = TextDownloadTask(this)
    val indexTask = IndexFileDownloadTask(this)
    @JvmField val expungesTask = ExpungesDownloadTask(this)
    @JvmField val mainFileTask = MainFileDownloadTask(this)
    /**
     * Each of these slots holds at most one outstanding request: loadThumbnail installs
     * thumbnailRequest with compareAndSet, cancelAll takes and cancels it, and loadCover returns
     * early while coverRequest is non-null.
     */
    @JvmField val thumbnailRequest = AtomicReference<DownloadRequest>()
    @JvmField val coverRequest = AtomicReference<DownloadRequest>()
    @JvmField val pendingRequest = AtomicReference<DownloadRequest>()
    /**
     * Holds the ManagerTask queued by ExpungesDownloadTask.onCancel; cancelAll takes and cancels
     * it.
     */
    val expungesRequest = AtomicReference<TaskExecutor.TaskRunnable>()
    /** Told when the server refuses the item (StatusCode ActivationFailed or ServerError): the item's downloads stop. */
    @JvmField var listener: DownloadListener = DownloadListener { cancelAll() }

    fun interface DownloadListener {
        fun onDownloadFailed()
    }

    fun getFlags() = item.stateFlags.get()

    /**
     * Returns the overall download progress of all tasks in percent.
     */
    fun getState(): Int {
        // Byte counts are comparable only when every task has either finished (its flag bit is in
        // stateFlags) or knows its total size. If any task has neither, all tasks fall back to
        // their fixed weights.
        val tasks = enqueue()
        var full = true
        for (task in tasks) {
            if ((task.owner.item.stateFlags.get() and task.flag) != 0 || task.totalBytes != 0L) {
                full = full and true
            } else {
                full = full and false
            }
        }

        // Weighted example: Pages (weight 34) finished and Text (weight 60) with no known size
        // give progress 34 and total 94, so the result is 3400/94 = 36. Byte example: Index
        // finished with a 10-byte file plus Text at 30 of 120 bytes gives 40 of 130, so the result
        // is 30.
        var progress: Long = 0
        var total: Long = 0
        for (task in tasks) {
            // A finished task counts its file length as both done and total, so it always adds a
            // full share.
            progress += if (full) {
                if ((task.owner.item.stateFlags.get() and task.flag) != 0) task.getFile().length() else task.downloadedBytes
            } else {
                if ((task.owner.item.stateFlags.get() and task.flag) != 0) task.weight
                else if (task.totalBytes != 0L) task.weight * task.downloadedBytes / task.totalBytes else 0L
            }

            total += (
                    if (full) {
                        if ((task.owner.item.stateFlags.get() and task.flag) != 0) task.getFile().length() else task.totalBytes
                    } else {
                        task.weight
                    })

        }

        // minOf keeps the result at most 100 when downloaded bytes exceed the totals; with no
        // tasks, total stays 0 and the result is 0.
        return if (total == 0L) 0 else (minOf(progress, total) * 100 * 1f / total).toInt()
    }

    /**
     * Returns a copy taken under the pendingTasks lock, so callers iterate without holding the
     * lock and are unaffected by later removeTask calls.
     */
    fun enqueue(): ArrayList<DownloadTask> {
        synchronized(pendingTasks) {
            return ArrayList(pendingTasks)
        }
    }

    /**
     * getAndSet(null) hands the request to only one caller, so a race with cancelAll cancels it
     * once. The task also leaves pendingTasks and stops counting in getState. A null task is
     * ignored.
     */
    fun removeTask(task: DownloadTask?) {
        if (task != null) {
            val downloadManager = task.owner.downloadManager
            val request = task.request.getAndSet(null)
            if (request != null) {
                request.cancel()
                downloadManager.activeTasks.remove(request)
            }

            synchronized(pendingTasks) {
                pendingTasks.remove(task)
            }
        }
    }

    /**
     * Bits 0x8 and 0x200 are the flags of MainFileDownloadTask and IndexFileDownloadTask, and the
     * two deleted paths are their getFile destinations, so getState treats both tasks as
     * unfinished afterwards.
     */
    fun resetDownload() {
        val state = item.stateFlags
        // Clears bits 0x200, 0x8 and 0x1 of stateFlags and leaves the other bits as they are.
        state.set(state.get() and 0x209.inv())
        val file = item.getLayoutDir()
        if (file.exists()) {
            file.delete()
        }
        val indexFile = File(item.getBaseDir(true), "index")
        if (indexFile.exists()) {
            indexFile.delete()
        }
        LibraryStorage.update(item)
    }

    /**
     * The base arguments are the stateFlags flag bit, mandatory, priority and weight. getFlags uses
     * the weight only when sizes are unknown.
     */
    inner class PagesDownloadTask(owner: LibraryItemDownloader) :
        DownloadTask(owner, 16, true, 5, 34) {

        /**
         * Flag 16 is stateFlags bit 0x10; weight 34 is this task's share in the weighted mode of
         * getState.
         */
        override fun getFile(): File {
            return item.getPagesDir()
        }
    }

    inner class WordIndexDownloadTask(owner: LibraryItemDownloader) :
        DownloadTask(owner, 2048, true, 5, 2) {

        /**
         * Flag 2048 is bit 0x800; its weight of 2 makes it count little when sizes are unknown.
         */
        override fun getFile(): File {
            return item.getSmallPagesDir()
        }
    }

    inner class TextDownloadTask(owner: LibraryItemDownloader) :
        DownloadTask(owner, 32, true, 1, 60) {

        /**
         * Flag 32 is bit 0x20. With weight 60 it ties ExpungesDownloadTask as the heaviest share,
         * and it also shares the lowest priority value, 1, with that task.
         */
        override fun getFile(): File {
            return item.getZoomsDir()
        }

    }

    inner class IndexFileDownloadTask(owner: LibraryItemDownloader) :
        DownloadTask(owner, 512, true, 5, 3) {

        /**
         * Flag 512 is bit 0x200, which resetDownload clears while deleting this same index file.
         */
        override fun getFile(): File {
            return File(item.getBaseDir(true), "index")
        }
    }

    inner class ExpungesDownloadTask(owner: LibraryItemDownloader) :
        DownloadTask(owner, 128, false, 1, 60) {

        /**
         * Flag 128 is bit 0x80; this is the only task built with mandatory set to false.
         */
        override fun getFile(): File {
            return item.getPdfDir()
        }

        /**
         * Deletes the item's PDF ranges and, when isValidPdf returns false, queues one
         * ManagerTask. compareAndSet lets only the thread that fills the empty expungesRequest
         * slot add it to backgroundQueue, and the loop ends without queueing once another thread
         * has filled it.
         */
        override fun onCancel() {
            item.deletePdfRanges()
            if (!item.isValidPdf()) {
                if (expungesRequest.get() == null) {
                    val task = ManagerTask(this@LibraryItemDownloader)
                    do {
                        if (expungesRequest.compareAndSet(null, task)) {
                            TaskExecutor.backgroundQueue.add(task)
                            return
                        }
                    } while (expungesRequest.get() == null)
                }
            }
        }

    }

    inner class MainFileDownloadTask(owner: LibraryItemDownloader) :
        DownloadTask(owner, 8, true, 10, 1) {

        /**
         * Flag 8 is bit 0x8, which resetDownload clears. Weight 1 and priority 10 are the smallest
         * weight and the largest priority value among the tasks.
         */
        override fun getFile(): File {
            return item.getLayoutDir()
        }

        /**
         * Sets bit 0x400 before item.save so the saved state includes it, then queues a
         * FitPageRenderTask on the background queue.
         */
        override fun onCancel() {
            item.stateFlags.set(getFlags() or 0x400)
            item.save()
            TaskExecutor.backgroundQueue.add(FitPageRenderTask(this@LibraryItemDownloader))
        }

    }

    /**
     * Cancels the thumbnail request, every pending task's request and the expunges ManagerTask.
     * coverRequest and pendingRequest are left alone, and tasks stay in pendingTasks with empty
     * slots, so a later start on them builds a new request.
     */
    fun cancelAll() {
        thumbnailRequest.getAndSet(null)?.apply {
            cancel()
            downloadManager.activeTasks.remove(this)
        }

        for (task in enqueue()) {
            val manager = task.owner.downloadManager
            val request = task.request.getAndSet(null)
            if (request != null) {
                request.cancel()
                manager.activeTasks.remove(request)
            }
        }

        expungesRequest.getAndSet(null)?.apply {
            cancel()
        }
    }

    /**
     * One part of the download. items holds the URLs given to its DownloadRequest, and request is
     * its single in-flight request, filled by start and emptied by removeTask or cancelAll.
     */
    abstract inner class DownloadTask(
        @JvmField val owner: LibraryItemDownloader,
        @JvmField val flag: Int,
        @JvmField val mandatory: Boolean,
        val priority: Int,
        initialWeight: Int
    ) {

        @JvmField val items = ArrayList<String>(6)
        @JvmField val request = AtomicReference<DownloadRequest>()
        @JvmField var started = false
        @JvmField var finished = false
        @JvmField var failed = false
        /**
         * Volatile so each read in getState sees the latest write from any thread; getState treats
         * a totalBytes of 0 as no known size and switches to weights.
         */
        @Volatile @JvmField
        var downloadedBytes = 0L
        @Volatile @JvmField
        var totalBytes = 0L
        @Volatile
        var weight = initialWeight.toLong()

        open fun onCancel() {}

        abstract fun getFile(): File

        /**
         * Listeners are attached before the request is published, so it is never visible without
         * them. The compareAndSet loop lets one caller install it, and a losing caller returns
         * without submitting. With no URLs, the call to enqueue resolves to this task's own
         * enqueue, not the outer one.
         */
        fun start() {
            if (request.get() != null) {
                return
            }
            val request = DownloadRequest(priority, items, getFile(), this@LibraryItemDownloader.item)
            request.progressListener.set(DownloadProgressListener(this))
            request.completeListener.set(DownloadCompleteListener(this))
            while (!this.request.compareAndSet(null, request)) {
                if (this.request.get() != null) {
                    return
                }
            }

            if (items.isNotEmpty()) {
                this@LibraryItemDownloader.downloadManager.submit(request)
            } else {
                enqueue()
            }
        }

        /**
         * Acts only on an installed request. With URLs, they become the request's urls and it goes
         * to downloadManager. Without URLs, CatalogItemsParser runs on an io thread and
         * CallbackRouter gets its result on the main thread, both bound to the downloader rather
         * than to the task.
         */
        fun enqueue() {
            val request = this.request.get() ?: return
            if (items.isNotEmpty()) {
                request.urls = items
                this@LibraryItemDownloader.downloadManager.submit(request)
            } else {
                SingleFromCallable(catalog.CatalogItemsParser(1, this@LibraryItemDownloader)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            accounts.CallbackRouter(1, this@LibraryItemDownloader),
                            Functions.ON_ERROR_MISSING
                    )
            }
        }

    }

    @Synchronized
    fun onCancel(): Boolean {
        if (app.access.NetworkUtils.checkNetworkState() && item.pendingTasks.isNotEmpty() && expungesTask.items.isEmpty()) {
            val expiration = ErrorCallback<Any?>()
            // One entry is picked at random from item.pendingTasks as the source passed to
            // XmlLoader.parse.
            val s = item.pendingTasks[Random().nextInt(item.pendingTasks.size)] as String

            val rootElement =
                RootElement(XML_NAMESPACE, "ActivationResponse")

            rootElement.getChild(XML_NAMESPACE, "Certificate")
                .setEndTextElementListener(app.reader2.TextEndListener2(1, this))

            rootElement.getChild(XML_NAMESPACE, "Issue")
                .setEndTextElementListener(app.reader2.TextEndListener3(1, this))

            rootElement.getChild(XML_NAMESPACE, "EncryptionType")
                .setEndTextElementListener(app.xml2.EncryptionTypeListener(2, this))
            // ExpirationDate and ExpirationTime share the expiration holder, so both handlers work
            // on the same value.
            rootElement.getChild(XML_NAMESPACE, "ExpirationDate")
                .setEndTextElementListener(ParsedDateHandler(this, expiration))

            rootElement.getChild(XML_NAMESPACE, "ExpirationTime")
                .setEndTextElementListener(UtcDateHandler(this, expiration))

            val protection = ErrorCallback<Any?>()

            val maxNoOfScreenShots = ErrorCallback<Any?>()

            rootElement.getChild(XML_NAMESPACE, "DocumentOptions")
                .getChild(XML_NAMESPACE, "ScreenshotProtectionLevel")
                .setEndTextElementListener(app.auth.FlagTextListener(protection, 2))

            rootElement.getChild(XML_NAMESPACE, "DocumentOptions")
                .getChild(XML_NAMESPACE, "EnableTTS")
                .setEndTextElementListener(app.auth.ReverseFlagListener(2, this))

            rootElement.getChild(XML_NAMESPACE, "DocumentOptions")
                .getChild(XML_NAMESPACE, "MaxNumberOfScreenshot")
                .setEndTextElementListener(app.auth.IntegerTextListener(maxNoOfScreenShots, 2))

            rootElement.getChild(XML_NAMESPACE, "LayoutVersion")
                .setEndTextElementListener(PageNumberEndListener(this))

            val expungesVersion = ErrorCallback<Any?>()

            // ExpungeVersion and ExpungeID feed one holder in mode 1, which keeps the first
            // non-empty text, so whichever comes first in the response wins.
            rootElement.getChild(XML_NAMESPACE, "ExpungeVersion")
                .setEndTextElementListener(ResponseFieldListener(expungesVersion, 1))


            rootElement.getChild(XML_NAMESPACE, "ExpungeID")
                .setEndTextElementListener(ResponseFieldListener(expungesVersion, 1))

            rootElement.getChild(XML_NAMESPACE, "DocumentInfo")
                .getChild(XML_NAMESPACE, "IsRightToLeft")
                .setEndTextElementListener(TextElementHandlerB(0, this))

            rootElement.getChild(XML_NAMESPACE, "DownloadUrls")
                    .getChild(XML_NAMESPACE, "Url")
                    .setEndTextElementListener(TextElementHandlerC(0, this))

            rootElement.getChild(XML_NAMESPACE, "WordIndexUrls")
                .getChild(XML_NAMESPACE, "Url")
                .setEndTextElementListener(app.xml.TextListener(1, this))

            rootElement.getChild(XML_NAMESPACE, "SmartLayoutUrls")
                .getChild(XML_NAMESPACE, "Url")
                .setEndTextElementListener(LibraryTextHandler(0, this))

            // SmartLayoutUrls2 gets a listener only when smartLayout2Enabled is on. android.sax
            // skips elements without registered handlers, so otherwise its URLs are ignored.
            if (settings.configuration.featureFlags.smartLayout2Enabled) {
                rootElement.getChild(XML_NAMESPACE, "SmartLayoutUrls2")
                    .getChild(XML_NAMESPACE, "Url")
                    .setEndTextElementListener(app.xml.TextEndListener(1, this))
            }


            rootElement.getChild(XML_NAMESPACE, "ThumbnailUrlsByWidth")
                .getChild(XML_NAMESPACE, "Url")
                .setEndTextElementListener(app.dralalia.MirovikTextElementHandler(1, this))

            rootElement.getChild(XML_NAMESPACE, "ThumbnailUrlsByHeight")
                .getChild(XML_NAMESPACE, "Url")
                .setEndTextElementListener(app.xml.TextContentListener(1, this))

            rootElement.getChild(XML_NAMESPACE, "ZoomUrls")
                .getChild(XML_NAMESPACE, "Url")
                .setEndTextElementListener(TitleTextHandler(0, this))


            rootElement.getChild(XML_NAMESPACE, "StatusCode")
                .setEndTextElementListener(app.xml.TextEndListener2(1, this))

            val requestUrls = ArrayList<PdfFileName>()
            val pageRange = ErrorCallback<PdfFileName?>()

            // Each PageRange start hands the shared pageRange holder and the requestUrls list to
            // AttributeStartListener, and each nested Url goes to ListAddTextListener with the
            // same holder. requestUrls becomes item.pdfRanges after the parse.
            rootElement.getChild(XML_NAMESPACE, "PartialDownloadUrls")
                    .getChild(XML_NAMESPACE, "PageRange")
                    .run {
                        setStartElementListener(AttributeStartListener(pageRange, requestUrls))

                        getChild(XML_NAMESPACE, "Url")
                            .setEndTextElementListener(ListAddTextListener(pageRange, 1))
                    }

            var pages: app.dalnerio.PageListHolder? = null
            // Pages are parsed only while bit 0x40 is clear. After a parse that yields at least
            // one page, the bit is set and saved, so later activations skip this subtree.
            if (item.stateFlags.get() and 0x40 == 0) {
                val pagesElement =
                    rootElement.getChild(XML_NAMESPACE, "DocumentInfo").getChild(XML_NAMESPACE, "Pages")

                val durationSeconds = app.reader2.IssueLayout(item)

                pages = app.dalnerio.PageListHolder()
                pagesElement.setEndElementListener(app.dalnerio.PageSaveListener(pages))
                pagesElement.getChild(XML_NAMESPACE, "Page")
                    .setStartElementListener(app.dalnerio.PageStartListener2(pages, durationSeconds))
            }

            bm.LayoutCache.prepare(item)

            val expungesElement = rootElement.getChild(XML_NAMESPACE, "DocumentInfo")
                .getChild(XML_NAMESPACE, "Expunges")
            com.evsanor.pressreader.android.core.layout.expunges.ExpungeParser(
                item,
                expungesElement
            )


            try {
                XmlLoader.parse(
                    s,
                    rootElement.contentHandler
                )
            } catch (ex: AssertionError) {
                logging.Logger.e(ex)
                return false
            } catch (ex: Exception) {
                logging.Logger.e(ex)
                return false
            }


            // Assigned under the item's monitor; an empty list is stored too when the response had
            // no PageRange.
            synchronized(item) { item.pdfRanges = requestUrls }

            // MaxNumberOfScreenshot takes precedence over ScreenshotProtectionLevel: 0 gives
            // protection 1 and 5 gives 0. The level is copied only when the maximum is absent, and
            // with neither present the current value stays.
            val maxScreenshots = maxNoOfScreenShots.value
            if (maxScreenshots != null) {
                item.screenshotProtection = if ((maxScreenshots as Int) == 0) 1 else 0
            } else {
                val level =
                    protection.value
                if (level != null) {
                    item.screenshotProtection = level as Int
                }
            }

            // Null when neither expunge element appeared; activationDate records when this parse
            // succeeded.
            item.expungeVersion = expungesVersion.value as String?
            item.activationDate = Date()

            km.LibraryItemEvents.notifyActivated(item)

            if (pages != null) {
                val pageList = pages.pages
                if (pageList != null && pageList.size > 0) {
                    item.stateFlags.set(item.stateFlags.get() or 0x40)
                    item.save()
                }
            }

            // A failure while posting the toolbar snapshot is logged and reported, but the update
            // event still fires and the call still returns true.
            try {
                app.rx.SubjectHolder.post(
                    app.reader.toolbar.ToolbarSnapshot(
                        item,
                        -1,
                        null
                    )
                )
            } catch (error: Throwable) {
                logging.Logger.e(error)
                AppContainer.instance().errorReporter.report(error)
            }

            km.LibraryItemEvents.notifyUpdated(item)


            return true
        }
        return expungesTask.items.isNotEmpty()
    }

    /**
     * Unlike DownloadTask.enqueue there is no observeOn, so TaskConsumer receives the
     * CatalogItemsParser result on the io thread, and errors go to ErrorLogger.
     */
    open fun start2() {
        val log = logging.Logger.DEFAULT
        log.tag("MyLibraryItemDownloader")
        log.d("start $item")
        SingleFromCallable(catalog.CatalogItemsParser(1, this)).subscribeOn(Schedulers.io()).subscribe(
                app.dialogs3.TaskConsumer(2, this),
                ErrorLogger(2)
        )

    }

    /**
     * Returns early while coverRequest holds a request. Otherwise it loads the newspaper info for
     * item.cid and delivers it on the main thread, with success going to ResultConsumer and errors
     * to ResultConsumer2.
     */
    fun loadCover() {
        if (coverRequest.get() != null) {
            return
        }

        rxhelpers.loadNewspaperInfo(app.billing.tasks.ServiceHolder.getService(), item.cid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.internal.observers.ConsumerSingleObserver(
                ResultConsumer(0, this),
                ResultConsumer2(0, this)
            ))
    }

    fun loadThumbnail() {
        if (thumbnailRequest.get() != null) {
            return
        }

        // The service data is requested at the widget width in pixels; a null or empty result
        // skips the download.
        val url = item.fetchServiceData(
            AppContainer.instance().context.resources.getDimensionPixelSize(R.dimen.widget_mylibrary_width)
        )
        if (!TextUtils.isEmpty(url)) {
            val urlList = ArrayList<String>()
            urlList.add(url!!)

            val request = DownloadRequest(10, urlList, item.getThumbnailDir(), item).apply {
                this.completeListener.set(DownloadFinishedListener(this@LibraryItemDownloader))
            }

            // Same install pattern as DownloadTask.start: if another thread already set
            // thumbnailRequest, this request is dropped without being submitted.
            while (!thumbnailRequest.compareAndSet(null, request)) {
                if (thumbnailRequest.get() != null) {
                    return
                }
            }

            downloadManager.submit(request)
        }
    }

    companion object {
        private const val XML_NAMESPACE = "http://tempuri.org/"

        /**
         * Renders page 1 at the given scale into the item's /pdfcache/1 cache directory, once per
         * scale. The file name holds 100 times scale rounded, so 0.5 gives page-50 and 1.25 gives
         * page-125, and Locale.US keeps the digits ASCII. An existing non-empty file skips
         * rendering.
         */
        @JvmStatic
        fun renderPreview(downloader: LibraryItemDownloader, scale: Float, loader: ArticleImageLoader) {
            val pageIndex = 1
            val pdfRenderer: PdfDocument? = loader.getDocument(pageIndex)

            if (pdfRenderer != null) {
                val previewFile =
                    File(downloader.item.getCacheSubDir("/pdfcache/1"), String.format(Locale.US, "page-%.0f", 100.0f * scale))

                if (!previewFile.exists() || previewFile.length() <= 0) {
                    val width = (pdfRenderer.getWidth(pageIndex) * scale).toInt()
                    val height = pdfRenderer.getHeight(pageIndex)

                    try {
                        val bitmap = Bitmap.createBitmap(
                            width,
                            (height * scale).toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        canvas.drawColor(Color.WHITE)

                        val background = downloader.item.sortOrder
                        // A positive sortOrder is offset by 0x1000000 and passed as the render
                        // background; zero or below falls back to white.
                        val color = if (background > 0) background - 0x1000000 else Color.WHITE

                        val rendered = pdfRenderer.renderPageToBitmapWithBackground(
                            bitmap,
                            1,
                            scale,
                            scale,
                            color
                        )

                        // Only a successful render is written, as a lossless PNG. The stream is
                        // closed before the bitmap is recycled, and failures at any step are
                        // logged rather than thrown.
                        if (rendered) {
                            try {
                                previewFile.parentFile.mkdirs()
                                val stream = FileOutputStream(previewFile)
                                bitmap.compress(
                                    Bitmap.CompressFormat.PNG,
                                    100,
                                    stream
                                )
                                stream.close()
                                bitmap.recycle()
                            } catch (e: Throwable) {
                                logging.Logger.e(e)
                            }
                        }
                    } catch (e: Throwable) {
                        logging.Logger.e(e)
                    }
                }
            }
        }
    }

}
