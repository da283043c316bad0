/*
 * Shows a library document in a reader screen. It finds the document from the launch extras or the
 * saved state, attaches a Conductor router with a root reader controller, and connects a view
 * switcher that holds single-page and double-page render views to a PDF controller. updateLayout
 * uses the orientation and the settings to pick which render view is shown, and showSinglePage and
 * showDoublePage carry the current page and render state across the switch. Taps, page changes and
 * delayed runnables on the main-thread handler drive toolbar visibility. The lifecycle callbacks
 * own three disposable groups, the group loader and the connectivity listener, and
 * releaseResources runs before each finish path so the PDF controller is closed.
 */
package com.evsanor.pressreader.android.documents

import analytics3.ReaderEventListener as AnalyticsTracker
import android.annotation.TargetApi
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import component.AppComponent
import base.BaseActivity
import display.DisplayUtils as DeviceInfo
import base.RedownloadClickListener
import bus.EventBus
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import app.library.MyLibraryCatalog as MyLibraryManager
import app.document.LibraryDocument as MyLibraryDocumentItem
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView
import com.evsanor.pressreader.android.newspaperview.BasePageDisplay as PageDisplay
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView
import com.evsanor.pressreader.android.pageslider.PageSliderCompact
import com.evsanor.pressreader.android.pageslider.PageSliderView
import common.ConnectivityMonitor
import common.ContinueReadingClickListener
import controllers.ReaderController
import controllers.ReaderRootController
import docreader.ActivityActionRunnable
import docreader.ReadingMapListener
import ep.odyssey.PdfDocument
import ep.odyssey.PdfDocumentController
import events.DocumentClosedEvent
import events.DocumentOpenedEvent
import events.DocumentUpdatedEvent
import events.ItemUpdates
import grouping.GroupLoader
import grouping.MyLibraryGroup
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import keycodes.KeyCodes
import layout.ToolbarInsets
import library.LibraryGroupCallback
import loadresults.PagesLoadedConsumer
import loadtasks.DocumentOpenedEventHolder
import logging.Logger
import app.reader2.Article as ArticleItem
import app.reader2.Page
import app.reader2.Link2 as UrlLink
import navigation.RouterProvider
import readerstate.ConnectivityListener
import readerstate.ReaderSession
import rxutil.ErrorConsumers
import settings.ReaderSettings
import threading.MainThread

/**
 * Serves as the RouterProvider by returning the one router attached in onCreate; both getters use
 * a non-null assertion, so they throw if onCreate returned before attaching it.
 */
class DocumentReaderActivity : BaseActivity(), RouterProvider {
    private val settings: ReaderSettings = AppComponent.getInstance().readerSettings()
    private val analyticsTracker: AnalyticsTracker = AppComponent.getInstance().analyticsTracker
    private val myLibrary: MyLibraryManager = AppComponent.getInstance().myLibrary()
    /**
     * Set in onCreate from the library lookup; most methods read it with no check, so onCreate
     * finishes the activity when neither the extras nor the saved state name an issue.
     */
    lateinit var item: MyLibraryDocumentItem
    private var router: Router? = null
    private var dispatchEnabled = true
    private var viewSwitcher: ViewSwitcher? = null
    private var renderView: BaseRenderView? = null
    private var pageSlider: PageSliderView? = null
    private var pageSliderCompact: PageSliderCompact? = null
    private var pageToolbar: PageViewToolbar? = null
    private var downloadProgress: ProgressBar? = null
    private var progressView: View? = null
    /**
     * Makes sure setupViews hands the PDF controller to both switcher children only on its first
     * call.
     */
    private var viewsInitialized = false
    private var pdfController: PdfDocumentController? = null
    private var toolbar: Toolbar? = null
    private var touchInside = false
    /**
     * updateLayout combines this with the per-document setting and the screen size; any one of the
     * three allows the double-page view in landscape.
     */
    private var doublePageAllowed = false
    private var firstLayout = true
    private var rightToLeft = false
    /**
     * Page number on screen, starting at 1. onCreate seeds it from item.currentPage, and
     * onPageChanged, showSinglePage and showDoublePage update it; showDoublePage rounds it to an
     * even number.
     */
    private var currentPageIndex = 1
    private val disposables = CompositeDisposable()
    /**
     * Created in onResume and cancelled and cleared in onPause, so at most one group load is in
     * flight while the activity is resumed.
     */
    private var groupLoader: GroupLoader? = null

    /**
     * Gives GroupLoader a group, built lazily around item on first request, and keeps whatever
     * group the loader hands back; each update refreshes the download bar unless the activity is
     * finishing.
     */
    private val groupCallback = object : LibraryGroupCallback {

        var group: MyLibraryGroup? = null

        override fun onGroupUpdated() {
            if (isFinishing) {
                return
            }
            updateProgress()
        }

        override fun getMyLibraryGroupItem(): MyLibraryGroup {
            if (group == null) {
                group = MyLibraryGroup(item)
            }
            return group!!
        }

        override fun setMylibraryGroup(myLibraryGroup: MyLibraryGroup) {
            group = myLibraryGroup
        }
    }

    private var documentTitle: String? = null

    /**
     * Shows the bar while the item's percentage is below 100 and hides it at 100; for example, 42
     * shows the bar at 42, and 100 hides it.
     */
    fun updateProgress() {
        val progress = item.downloadProgress
        downloadProgress?.run {
            setProgress(progress)
            visibility = if (progress < 100) View.VISIBLE else View.GONE
        }
    }

    /**
     * The top of the back stack is its last entry. The cast assumes every pushed controller is a
     * ReaderController. An empty back stack gives null, so the result and permission forwarding
     * below is skipped.
     */
    fun currentController(): ReaderController? {
        return if (router!!.backstackSize > 0) {
            val list = router!!.backstack
            val index = router!!.backstackSize - 1
            val controller = list[index].controller
            controller as ReaderController
        } else {
            null
        }
    }

    /**
     * Acts only in full-screen mode, and hands focus back to the render view once the toolbar is
     * hidden.
     */
    fun hideToolbar() {
        if (settings.fullScreenMode) {
            setToolbarVisible(false)
            renderView?.requestFocus(View.FOCUS_DOWN)
        }
    }

    private val connectivityListener: ConnectivityMonitor.Listener = ConnectivityListener(this)

    /**
     * Each call cancels any pending auto-hide; on large screens, showing the toolbar posts a new
     * hide three seconds out, so every show restarts that timer.
     */
    fun setToolbarVisible(visible: Boolean) {
        setSystemUiVisible(visible)
        toolbar?.visibility = if (visible) View.VISIBLE
        else View.GONE

        // Without hardware acceleration, the render view is invalidated so it redraws after the
        // system bars and toolbar change.
        if (!settings.hardwareAccelerated) {
            renderView?.postInvalidate()
        }

        MainThread.handler().removeCallbacks(hideToolbarRunnable)

        if (DeviceInfo.isLargeScreen() && visible) {
            MainThread.handler().postDelayed(hideToolbarRunnable, 3000L)
        }

        // the page slider covers the toolbar while it is expanded
        val v = if (pageSlider?.let { it.state.expanded } == true) false else visible

        pageToolbar?.setControlsVisible(v)
        pageSliderCompact?.refresh()
    }

    /**
     * Both runnables are kept as fields because Handler.removeCallbacks matches by instance, and
     * later calls must cancel the same objects they posted.
     */
    private val hideToolbarRunnable = ActivityActionRunnable(this, 1)
    private val showToolbarRunnable = ActivityActionRunnable(this, 2)

    /**
     * Returns true only in full-screen mode with the slider not expanded; a missing slider counts
     * as not expanded.
     */
    fun isPageSliderVisible(): Boolean {
        if (!settings.fullScreenMode) {
            return false
        }
        return !(pageSlider?.let { it.state.expanded } ?: false)
    }

    override fun getRouter(): Router {
        return router!!
    }

    override fun getCurrentRouter(): Router {
        return router!!
    }

    /**
     * The top bar is hidden while the slider is expanded. The non-null cast needs the download bar
     * found in onCreate. Its bottom margin is 34 dp on a large screen with the slider expanded and
     * -6 dp otherwise; at density 2 that gives 68 px or -12 px.
     */
    fun updateToolbarVisibility() {
        pageToolbar?.setBottomVisibility(false, true)
        pageToolbar?.setTopVisibility(!(pageSlider?.let { it.state.expanded } ?: false))

        if (!settings.fullScreenMode || !DeviceInfo.isLargeScreen()) {
            pageToolbar?.setControlsVisible(true)
        }
        val layoutParams = downloadProgress?.layoutParams as ViewGroup.MarginLayoutParams
        var bottomMargin = if (DeviceInfo.isLargeScreen() && pageSlider?.let { it.state.expanded } ?: false) 34 else -6
        bottomMargin = DeviceInfo.dpToPx(bottomMargin)
        layoutParams.bottomMargin = bottomMargin
    }

    /**
     * Takes the state from the current view if it is ready, and flips the switcher only when a
     * single-page view is not already shown, releasing the outgoing view first. setupViews then
     * rebuilds the views. The saved state is reused only if it names a page; otherwise a new state
     * points at currentPageIndex, and currentPageIndex is then synced to the restored page.
     */
    fun showSinglePage() {
        if (isFinishing) {
            return
        }
        pageToolbar?.setDoublePage(false)
        var renderViewState: BaseRenderView.RenderViewState? = null
        val switcher = viewSwitcher
        if (switcher != null) {
            val view = currentRenderView()
            if (view != null && view.isReady()) {
                renderViewState = view.renderViewState
            }
            if (view !is SinglePageNewspaperView) {
                renderView?.release()
                switcher.showNext()
            }
        } else {
            renderViewState =
                if (renderView != null && renderView!!.isReady()) renderView!!.renderViewState else null
        }
        setupViews()
        val pages = item.pages
        if (pages != null) {
            val state = renderViewState?.takeIf { it.page != null }
                ?: BaseRenderView.RenderViewState().apply {
                    page = pages.getPage(currentPageIndex)
                }
            val page = state.page
            if (page != null) {
                currentPageIndex = page.number
            }
            renderView?.setCurrentPage(page)
            renderView?.restoreRenderViewState(state)
        }
    }

    /**
     * Needs the switcher, so it returns early without one. Unlike showSinglePage, it restores a
     * captured state even if that state names no page, and it does nothing to the view when the
     * item has no pages yet.
     */
    fun showDoublePage() {
        if (isFinishing || viewSwitcher == null) {
            return
        }
        pageToolbar?.setDoublePage(true)
        var renderViewState: BaseRenderView.RenderViewState? = null
        val view = currentRenderView()

        val switcherView = viewSwitcher
        if (view != null) {
            if (view.isReady()) {
                renderViewState = view.renderViewState
            }
            if (view.isSinglePageMode()) {
                renderView?.release()
                switcherView?.showNext()
            }
        }
        setupViews()
        var pageIndex = currentPageIndex
        // Integer division rounds spreads down to even numbers: 7 becomes 6 and 6 stays 6, while
        // page 1 is left as it is.
        if (pageIndex > 1) {
            pageIndex = (pageIndex / 2) * 2
        }
        currentPageIndex = pageIndex
        item.pages?.let {
            renderView?.setCurrentPage(it.getPage(pageIndex))
            renderViewState?.let { state ->
                renderView?.restoreRenderViewState(state)
            }
        }
    }

    /**
     * On the first call, both switcher children receive the PDF controller; the casts assume both
     * are NewspaperRenderView. Every call resets the current render view and sets it up again with
     * the item's background, reading direction, controller and new listeners. Toolbar padding is
     * added unless full-screen mode is on.
     */
    fun setupViews() {
        if (!viewsInitialized) {
            (viewSwitcher?.getChildAt(0) as NewspaperRenderView).setPdfDocumentController(pdfController)
            (viewSwitcher?.getChildAt(1) as NewspaperRenderView).setPdfDocumentController(pdfController)
        }
        renderView = currentRenderView()
        viewsInitialized = true
        val orientation = resources.configuration.orientation
        val switcher = viewSwitcher
        // Portrait never keeps the double-page child, even right after showDoublePage switched to
        // it, because the switcher flips back here.
        if (switcher != null && renderView is DoublePageNewspaperView && orientation == Configuration.ORIENTATION_PORTRAIT) {
            switcher.showNext()
            renderView = currentRenderView()
        }
        renderView?.let {
            it.setPdf(pdfController != null)
            it.reset()
            it.setBackgroundColor(item.backgroundColor)
            it.setRightToLeftOrientation(rightToLeft)
            it.setController(pdfController)
            it.setReadingMapListener(ReadingMapListener(this, 0))
            it.setListener(RenderViewListener())

            if (!settings.fullScreenMode) {
                it.setPaddingTop(ToolbarInsets.top(), ToolbarInsets.height())
            }

            it.visibility = View.VISIBLE
        }
    }

    /**
     * Runs the DocumentOpenedEventHolder callable for the item on the io scheduler and passes the
     * result, with the force flag, to PagesLoadedConsumer on the main thread; errors go to the
     * default consumer. Keeping the subscription in loadDisposables lets releaseResources cancel a
     * load that is still running.
     */
    fun loadPages(force: Boolean) {
        loadDisposables.add(Single.fromCallable(DocumentOpenedEventHolder(item)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PagesLoadedConsumer(this, force), ErrorConsumers.DEFAULT))
    }

    private val loadDisposables = CompositeDisposable()

    /**
     * Returns RESULT_FIRST_USER to the caller and calls the base finish directly, so it calls
     * releaseResources itself, just as the overridden finish would.
     */
    fun showErrorAndFinish() {
        Toast.makeText(this, getString(R.string.error_missing_or_corrupted_files), Toast.LENGTH_SHORT)
            .show()
        setResult(RESULT_FIRST_USER)
        releaseResources()
        super.finish()
    }

    /**
     * Can run several times: clearing empty groups and removing absent callbacks change nothing,
     * and the controller is set to null after closing so it closes only once. clear, unlike
     * dispose, leaves the groups usable for later subscriptions.
     */
    fun releaseResources() {
        disposables.clear()
        loadDisposables.clear()
        MainThread.handler().removeCallbacks(hideToolbarRunnable)
        pdfController?.let {
            it.close()
            pdfController = null
        }
    }

    // Restores the item's current page, keeping the render view state where there is one
    fun reloadCurrentPage() {
        // The state is taken only from a ready view, and before setCurrentPage replaces the page,
        // so it can be put back afterwards.
        val renderViewState =
            if (renderView?.isReady() == true) renderView?.renderViewState else null
        renderView?.setCurrentPage(item.pages?.getPage(item.currentPage), true)
        if (renderViewState != null) {
            renderView?.restoreRenderViewState(renderViewState)
        }
    }

    // Moves to the item's current page unless the given page is already displayed
    fun onPageUpdated(pageNumber: Int) {
        hideToolbar()
        val view = currentRenderView()
        // pageDisplay entries can be null, and a null entry never matches the page number.
        val displayed = view != null && view.displayBox.pageDisplay.any { it?.number == pageNumber }
        if (!displayed) {
            // Detaching the render listener keeps any callbacks that setCurrentPage raises, such
            // as onPageChanged with its toolbar timing, from being delivered; finally reattaches
            // it even when setCurrentPage throws.
            val listener = renderView?.listener
            renderView?.setListener(null)
            try {
                currentPageIndex = item.currentPage
                item.pages?.let {
                    renderView?.setCurrentPage(it.getPage(currentPageIndex))
                    pageToolbar?.setNavigationEnabled(!isRenderViewFlipped())
                }
            } finally {
                renderView?.setListener(listener)
            }
        }
    }

    /**
     * The order matters. A nested controller (back stack deeper than 1) handles back first, then
     * an expanded page slider is collapsed, and only then may the activity close. An
     * IllegalStateException from the base handler is swallowed, and finally reapplies the toolbar
     * layout whenever the activity stays open.
     */
    override fun onBackPressed() {
        try {
            if (router!!.backstackSize > 1 && router!!.handleBack()) {
                return
            }

            val slider = pageSlider
            if (slider != null && slider.state.expanded) {
                if (settings.fullScreenMode) {
                    hideToolbar()
                }
                pageSlider?.setExpanded(false)
                return
            }

            try {
                super.onBackPressed()
            } catch (ignored: IllegalStateException) {
            }
        } finally {
            if (!isFinishing) {
                updateToolbarVisibility()
            }
        }
    }

    /**
     * Every ReaderController on the back stack is notified, not just the top one. The layout is
     * recomputed on the next global layout pass, after the render view has been laid out for the
     * new configuration; the listener removes itself first, so it runs once per change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        for (f in router!!.backstack) {
            val c = f.controller
            if (c is ReaderController) {
                c.onActivityConfigurationChanged(newConfig)
            }
        }
        renderView?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    renderView?.let {
                        it.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        updateLayout()
                    }
                }

            })
        }
    }

    /**
     * Portrait always shows single pages and hides the double-page toggle. Landscape shows the
     * toggle; a forced single page for the document takes precedence, and otherwise double pages
     * need doublePageAllowed, the document's setting or a large screen. For example, a phone in
     * landscape with the setting off stays single-page.
     */
    fun updateLayout() {
        if (isFinishing) {
            return
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showSinglePage()
            pageToolbar?.setDoublePageVisibility(false)
        } else {
            pageToolbar?.setDoublePageVisibility(true)
            if (settings.isSinglePageForced(item.cid)) {
                showSinglePage()
            } else {
                if (!doublePageAllowed && !settings.isDoublePageEnabled(item.cid) && !DeviceInfo.isLargeScreen()) {
                    showSinglePage()
                    return
                }
                showDoublePage()
            }
        }
    }

    /**
     * Every finish through this override releases resources first; paths that call super.finish
     * directly release them themselves.
     */
    override fun finish() {
        releaseResources()
        super.finish()
    }

    /**
     * The top controller sees the result before the base activity does.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        currentController()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        currentController()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The order here matters: the item is found first, the router is attached before any
     * controller is queried, and the PDF controller is created before setupViews so both render
     * views receive it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        val bundle = intent.extras

        // The saved issue id is used only when the activity is recreated without launch extras;
        // otherwise the issue_id extra is looked up.
        if (bundle == null && savedInstanceState != null
            && savedInstanceState.getString("current_issue_id") != null
        ) {
            item = myLibrary.findItem(savedInstanceState.getString("current_issue_id")) as MyLibraryDocumentItem
        } else if (bundle != null && bundle.containsKey("issue_id")) {
            item = myLibrary.findItem(bundle.getString("issue_id")) as MyLibraryDocumentItem
        }

        // When no source gave an id, item stays uninitialized, and the screen closes here before
        // any view setup touches it.
        if (!::item.isInitialized) {
            showErrorAndFinish()
            return
        }

        window.statusBarColor = resources.getColor(R.color.newspaper_view_toolbar_color)

        setContentView(R.layout.activity_document_reader)

        val container = findViewById<View>(R.id.dialog_viewcontroller_container)
        // attachRouter restores the back stack from savedInstanceState, so the root controller is
        // set only when nothing was restored.
        router = Conductor.attachRouter(this, container as ViewGroup, savedInstanceState)
        router?.let {
            if (!it.hasRootController()) {
                it.setRoot(RouterTransaction.with(ReaderRootController()))
            }
        }

        if (bundle != null && bundle.containsKey("key_codes_file_path")) {
            val codesFilePath = bundle.getString("key_codes_file_path")
            KeyCodes.load(File(codesFilePath))
        }

        toolbar = findViewById(R.id.toolbar)

        item.setOpened(true)
        EventBus.instance.subject.onNext(DocumentOpenedEvent(item, DocumentOpenedEvent.State.IS_OPENED))

        documentTitle = item.title

        // A my_library_text extra replaces the item's title as the screen title and turns on the
        // up arrow.
        if (bundle != null && bundle.containsKey("my_library_text")) {
            documentTitle = bundle.getString("my_library_text")
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // Reading starts on the page stored on the item.
        currentPageIndex = item.currentPage

        analyticsTracker.trackDocumentOpened(this, item)

        pageToolbar = findViewById(R.id.pageViewToolbar)
        pageToolbar?.setItem(item)
        pageToolbar?.init()
        pageToolbar?.findViewById<ImageView>(R.id.icMore)?.visibility = View.GONE

        val newspaperLayout =
            findViewById<ViewGroup>(R.id.newspaperview_window)
        val newsLayout =
            findViewById<ViewGroup>(R.id.newspaperview_window_content)
        viewSwitcher =
            findViewById(R.id.newspaper_view_switcher)

        downloadProgress = findViewById(R.id.progressBarDownload)
        progressView = findViewById(R.id.progress_bar)

        pageSlider = findViewById<View>(R.id.pageSlider) as PageSliderView
        pageSliderCompact = findViewById(R.id.pageSliderCompact)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        delegate.setSupportActionBar(toolbar)

        setToolbarVisible(true)

        // A controller is built only when PDF rendering is supported. If it reports that it is not
        // valid, the user chooses between downloading again and reading on, and setup continues
        // either way.
        if (pdfController == null && PdfDocument.isPDFSupported()) {
            pdfController = PdfDocumentController(item, true)
            if (!pdfController!!.isValid()) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(R.string.redownload_issue)
                builder.setPositiveButton(R.string.redownload, RedownloadClickListener(this))
                builder.setNegativeButton(R.string.continue_reading, ContinueReadingClickListener.INSTANCE)
                builder.show()
            }
        }

        // The reading direction must be known before setupViews, which passes it to the render
        // view.
        rightToLeft = item.isRightToLeft()
        setupViews()

        loadPages(false)

        currentRenderView()?.requestFocus(View.FOCUS_DOWN)

        title = documentTitle

        updateToolbarVisibility()

        // The double-page toggle is offered only outside portrait, the same rule updateLayout
        // applies.
        pageToolbar?.setDoublePageVisibility(resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val notificationManager = applicationContext.getSystemService(
            Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the notification whose id is the hash code of the issue id.
        notificationManager.cancel(item.issueId.hashCode())
    }

    /**
     * Releases resources, closes through the base finish and then posts DocumentClosedEvent; among
     * the close paths shown, only this one posts that event.
     */
    fun onDialogCancelled(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        releaseResources()
        super.finish()
        EventBus.instance.subject.onNext(DocumentClosedEvent(item))
    }

    private var dialog: Dialog? = null

    /**
     * releaseResources runs again here, which covers destruction without an earlier finish; the
     * render view is then detached from its touch and render listeners and dropped.
     */
    override fun onDestroy() {
        releaseResources()
        renderView?.run {
            release()
            setOnTouchListener(null)
            setListener(null)
        }
        renderView = null
        window.clearFlags(0x2000)
        super.onDestroy()
    }

    /**
     * Does nothing once the activity is finishing, so a dismissal after another close path does
     * not release and finish a second time.
     */
    fun onDialogDismissed(di: DialogInterface) {
        if (isFinishing) return
        di.dismiss()
        releaseResources()
        super.finish()
    }

    /**
     * Any touch cancels a pending auto-hide. A touch in the top 64 dp clears dispatchEnabled; at
     * density 3 that means y at or below 192 px.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        MainThread.handler().removeCallbacks(hideToolbarRunnable)
        if (ev.y <= 64 * DeviceInfo.density) {
            dispatchEnabled = false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        currentController()
        return super.onKeyDown(keyCode, event)
    }

    override fun hasDefaultToolbar(): Boolean {
        return false
    }

    /**
     * With a switcher, the displayed child is asked for its current render view, so the result
     * follows the switcher even before setupViews updates renderView; without a switcher it falls
     * back to that field.
     */
    fun currentRenderView(): BaseRenderView? {
        val switcher = viewSwitcher
        return if (switcher != null) (switcher.currentView as NewspaperRenderView).current else renderView
    }

    /**
     * Reports single-page mode of the stored renderView; callers turn off page navigation while it
     * is true.
     */
    fun isRenderViewFlipped(): Boolean {
        return renderView?.isSinglePageMode() ?: false
    }

    /**
     * Changes the system UI only in full-screen mode. Showing keeps the layout extended under the
     * bars while they are visible; hiding also hides the status and navigation bars with the
     * sticky immersive flag, so a swipe brings them back only briefly.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setSystemUiVisible(visible: Boolean) {
        if (settings.fullScreenMode) {
            if (visible) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
    }

    /**
     * Reverses onResume before the base pause: event subscriptions, the group load, the
     * connectivity listener and both sliders are stopped.
     */
    override fun onPause() {
        lifecycleDisposables.clear()
        groupLoader?.run {
            cancel()
            groupLoader = null
        }
        ConnectivityMonitor.removeListener(connectivityListener)
        pageSlider?.pause()
        pageSliderCompact?.pause()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        currentController()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Starts a download when the item is neither downloaded nor downloading, subscribes again to
     * document and item updates, refreshes progress and starts a new group load. The first resume
     * of an openable, unread item marks it read and sets ReaderSession.counter to zero. The clear
     * at the top drops leftover subscriptions, so each resume holds a single set.
     */
    override fun onResume() {
        super.onResume()
        lifecycleDisposables.clear()
        if (!item.isDownloaded()) {
            if (!item.isDownloading()) {
                startDownload(ActivityActionRunnable(this, 0), item)
            }
        }
        ConnectivityMonitor.addListener(connectivityListener)
        lifecycleDisposables.add(
            EventBus.instance.listen(DocumentUpdatedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReadingMapListener(this, 1)))
        lifecycleDisposables.add(
            ItemUpdates.observe().subscribe(ReadingMapListener(this, 2)))

        updateProgress()

        groupLoader = GroupLoader(this)
        groupLoader?.load(groupCallback.getMyLibraryGroupItem(), groupCallback)

        if (!item.isRead()) {
            if (item.isOpenable()) {
                item.setRead(true)
                ReaderSession.counter = 0
            }
        }

        pageSlider?.resume()
        pageSliderCompact?.resume()
    }

    /**
     * onCreate reads this issue id back when the activity is recreated without extras.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("current_issue_id", item.issueId)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Copies every title to the page toolbar, because onCreate turns off the action bar's own
     * title.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        pageToolbar?.setTitle(title.toString())
    }

    private val lifecycleDisposables = CompositeDisposable()

    /**
     * Receives render view events; only page changes, taps, link clicks and highlight selection do
     * anything, and the other callbacks are empty.
     */
    private inner class RenderViewListener : BaseRenderView.Listener {

        override fun onGestureStarted() {
        }

        override fun onPageDisplayChanged(pageDisplay: PageDisplay, oldVisible: Boolean, color: Boolean, scalable: Boolean, multiLevelSelection: Boolean) {
        }

        // pageChanged is computed before currentPageIndex is overwritten. With a PDF controller, a
        // null from getPage(currentPageIndex, false) shows the toolbar and keeps it up; on a
        // non-large screen a real page change hides it at once; any other case schedules a hide in
        // three seconds. Without a controller the toolbar is left as it is.
        override fun onPageChanged(page: Page) {
            val pageChanged = currentPageIndex != page.number
            currentPageIndex = page.number

            page.onDisplayed()

            pageToolbar?.setNavigationEnabled(!isRenderViewFlipped())
            pdfController?.run {
                if (getPage(currentPageIndex, false) == null) {
                    setToolbarVisible(true)
                    MainThread.handler().removeCallbacks(hideToolbarRunnable)
                } else if (pageChanged && !DeviceInfo.isLargeScreen()) {
                    hideToolbar()
                } else {
                    MainThread.handler().postDelayed(hideToolbarRunnable, 3000L)
                }
            }
        }

        override fun onScaleChanged(scaleFactor: Float) {
        }

        // Toggles on whether the action bar is showing; hiding only takes effect in full-screen
        // mode, and without hardware acceleration the display box is refreshed before the toolbar
        // is shown.
        override fun onPageTapped(page: Page) {
            if (supportActionBar?.isShowing == true) {
                hideToolbar()
            } else {
                if (!settings.hardwareAccelerated) {
                    renderView?.displayBox?.refresh()
                }
                setToolbarVisible(true)
            }
        }

        // Links are matched by prefix: mailto: opens a send-to intent and tel: a dial intent, and
        // launch failures, such as no app handling the intent, are only printed. Other URLs go to
        // the app's link handler; other link types are logged and ignored.
        override fun onLinkClicked(link: Any) {
            if (link is UrlLink) {
                when {
                    link.url.startsWith("mailto:") -> {
                        val url = link.url
                        try {
                            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                            startActivity(intent)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                    link.url.startsWith("tel:") -> {
                        val url = link.url
                        try {
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                            startActivity(intent)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                    else -> AppComponent.getInstance().linkHandler().open(this@DocumentReaderActivity, link.url)
                }
            } else {
                Logger.log("DocumentReaderActivity", "highlights of ${link.javaClass} type are not supported")
            }
        }

        override fun onHighlightLongPressed(item: ArticleItem?, pos: PointF?, productId: Int) {
        }

        // Cancels both pending toolbar runnables so neither fires during a selection, then shows
        // the system bars.
        override fun onHighlightSelected(link: ArticleItem) {
            MainThread.handler().removeCallbacks(showToolbarRunnable)
            MainThread.handler().removeCallbacks(hideToolbarRunnable)
            setSystemUiVisible(true)
        }

    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
