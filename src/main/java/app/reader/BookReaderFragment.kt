package app.reader

import android.app.Dialog
import android.net.Uri
import android.app.ProgressDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.access.Resource
import app.account3.ClickDispatcher
import app.book.model.BookSearchEntity
import app.book.model.BookSearchResult
import app.bookreader.BookSearchTask
import app.bookreader.SearchErrorListener
import app.bookreader.SearchResultResetListener
import app.bookreader.SearchResultSuccessListener
import app.listeners2.DispatchingClickListener
import app.book.model.HighlightColor
import app.reader.popup.HighlightColorPopup
import app.reader.popup.SearchPopup
import app.reader.popup.SearchResultsObserver
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.util.UUID
import java.util.zip.ZipFile
import kotlin.jvm.internal.Ref
import app.book.model.BookLink
import app.bookreader.BookContentCombiner
import app.bookreader.BookReaderLoader
import app.bookreader.BookReaderViewModel
import app.bookreader.LocatorSyncLambda
import app.bookreader.OpenErrorLambda
import app.bookreader.OpenPublicationLambda
import app.book.model.BookReadingLocation
import app.books2.Book
import book.BookOpener
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import app.di4.AppContainer
import app.paging2.PageCountCalculator
import app.reader.popup.BookContentPopup
import app.remote.CommonUtils
import app.sync.BookSingleBookmark
import app.sync.BookSingleHighlight
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.R
import io.jalbetix.androidsdk.navigator.MiroVik
import io.jalbetix.androidsdk.navigator.MiroVikGeometry
import app.actions.CallbackRunnable
import app.actions.DispatchRunnable
import app.actions2.RunDispatcher
import io.jalbetix.androidsdk.navigator.Navigator
import io.jalbetix.androidsdk.navigator.ReadingMode
import io.jalbetix.androidsdk.navigator.Rect
import io.jalbetix.androidsdk.navigator.SelectedHighlightInfo
import io.jalbetix.androidsdk.navigator.SelectionInfo
import io.jalbetix.androidsdk.publication.Locator
import io.jalbetix.androidsdk.publication.Publication
import localserver.BookServerHost

/**
 * The book reader: an EPUB book shown by the reading engine's navigator in the middle, the
 * controls around it (contents, bookmark, position bar with the chapter and page) shown on a tap
 * and hidden again after a while. BookReaderViewModel loads the book ("bookState"); its states go
 * through ReaderEventHandler, which starts the local book server and opens the publication
 * (PublicationLoadedHandler).
 */
class BookReaderFragment : Fragment(), BookContentPopup.BookContentListener, SearchPopup.SearchPopupListener,
    HighlightColorPopup.HighlightListener {

    /** Builds BookReaderViewModel; else the app graph's screen-model factory, as BookDetailsFragment reads it. */
    var viewModelFactory: ViewModelProvider.Factory? = null

    val viewModel: BookReaderViewModel by viewModels {
        viewModelFactory ?: (app.di4.ComponentHolderFactory.component as app.di4.AppComponent2).dispatchProvider.get()
    }

    var navigator: Navigator? = null
    var publication: Publication? = null
    var bookServerHost: BookServerHost? = null
    var dialog: Dialog? = null
    var highlightPopup: Any? = null

    /** A second reader (a sample beside the book) that takes the paging when present. */
    var alternateReader: Any? = null

    var bookReaderContainer: FrameLayout? = null
    var seekBar: SeekBar? = null
    var bookmarkButton: View? = null
    var bookmarkImage: ImageView? = null
    var fullscreenBookmarkImage: ImageView? = null
    var contentButton: View? = null
    var searchButton: View? = null

    /** The open in-book search panel (search button, ClickDispatcher kind 7). */
    var searchPopup: SearchPopup? = null
    private var searchResultsObserver: Observer<Resource<BookSearchResult>>? = null

    /** Scroll offset of the search results when the panel last closed without a pick; the next panel restores it. */
    val searchScrollOffset = Ref.IntRef()
    var controls: View? = null
    private var chapterTitle: TextView? = null
    private var pageText: TextView? = null

    /** A sample shows the buy bar at the bottom. */
    var canShowBottomBar = false

    /** The position bar is being dragged: the location is not saved meanwhile. */
    var skipLocationSave = false

    /** Text positions to pages of the configured size: (page count, page of the position). */
    class LocationCalculator(private val pageSize: Int) {
        fun computePages(position: Int, total: Int): Pair<Int, Int> {
            val size = if (pageSize > 0) pageSize else 100
            val pages = maxOf(1, (total + size - 1) / size)
            return Pair(pages, minOf(pages, position / size + 1))
        }
    }

    val bookReaderLocationCalculator: LocationCalculator by lazy {
        LocationCalculator(AppContainer.instance()!!.appConfiguration().pageConfig.pageSize)
    }

    /**
     * Hot zones of the page, handed to the engine when the book opens (PublicationLoadedHandler), in viewport
     * fractions: the left edge goes a page back (RunDispatcher 5; with a text selection open it leaves the selection),
     * the right edge a page forward (DispatchRunnable 8), the middle shows or hides the controls (TaskRunner 0).
     */
    val topMiroVik = MiroVik(MiroVikGeometry(0.0, 1.0, 0.25, 0.0)) { RunDispatcher(5, this).run() }
    val bottomMiroVik = MiroVik(MiroVikGeometry(0.75, 1.0, 1.0, 0.0)) { DispatchRunnable(8, this).run() }
    val middleMiroVik = MiroVik(MiroVikGeometry(0.25, 1.0, 0.75, 0.0)) { TaskRunner(0, this).run() }

    /** Hides the controls (posted 3 s after they show). */
    val hideControlsRunnable: Runnable = CallbackRunnable(6, this)

    val onLocationChanged: (List<Locator>) -> Unit = { locators ->
        viewModel.currentLocator = locators.firstOrNull()
        val position = locators.firstOrNull()?.locations?.position
        if (position != null && !skipLocationSave) {
            seekBar?.progress = position
            updateChapterTitle(position)
            updatePageText(position)
            viewModel.fetchLocatorStatus(locators)
        }
    }
    /** A tap on a stored highlight opens its colour popup. */
    val onHighlightSelected: (SelectedHighlightInfo) -> Unit = { info ->
        setControlsVisible(false)
        val ids = info.highlights.map { it.id }
        viewModel.bookContent.highlights.highlights.firstOrNull { it.id in ids }?.let {
            showHighlightPopup(HighlightColorPopup.HighlightData(it.id, it.text, it.start.toLocator(), it.end.toLocator(), HighlightColor(it.color)), info.touchPoint)
        }
    }

    /** A text selection opens the colour popup for a new highlight. */
    val onSelectionChanged: (SelectionInfo) -> Unit = { info ->
        setControlsVisible(false)
        if (info.content.isNotBlank()) {
            showHighlightPopup(HighlightColorPopup.HighlightData(UUID.randomUUID().toString(), info.content, info.start, info.end, null), info.rects.firstOrNull())
        }
    }
    val onLoadingChanged: (Boolean) -> Unit = { loading -> if (loading) dialog = showProgressDialog() else dialog?.dismiss() }
    val onSearchingChanged: (Boolean) -> Unit = { resized -> if (resized) navigator?.getLocation { locators, _ -> locators?.let(onLocationChanged) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.s4_book_reader, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookReaderContainer = view.findViewById(R.id.main_frame_view)
        controls = view.findViewById(R.id.control_panel)
        seekBar = view.findViewById(R.id.progress_seekbar)
        bookmarkButton = view.findViewById(R.id.tools_bookmark)
        bookmarkImage = view.findViewById(R.id.tools_bookmark_icon)
        fullscreenBookmarkImage = view.findViewById(R.id.iv_translated_info)
        contentButton = view.findViewById(R.id.tools_toc)
        chapterTitle = view.findViewById(R.id.toolbar_title_text_view)
        pageText = view.findViewById(R.id.toolbar_subtitle_text_view)
        searchButton = view.findViewById(R.id.tools_search)
        contentButton?.setOnClickListener { showContents() }
        // The bookmark button asks the engine for the shown locators; LoadTocHandler adds or removes the bookmark there.
        bookmarkButton?.setOnClickListener(DispatchingClickListener(3, this))
        searchButton?.setOnClickListener(ClickDispatcher(7, this))
        view.findViewById<View>(R.id.back)?.setOnClickListener { activity?.onBackPressed() }
        // A tap on the page before the engine's view covers it works as the middle hot zone.
        bookReaderContainer?.setOnClickListener { TaskRunner(0, this).run() }
        viewModel.bookState.observe(viewLifecycleOwner) { ReaderEventHandler(this).invoke(it) }
        viewModel.isLoading.observe(viewLifecycleOwner) { BookmarkStateHandler(this).invoke(it) }
        // A picked search result marks every hit of its search in the book.
        viewModel.searchSummary.observe(viewLifecycleOwner) { HighlightHandler(this).invoke(it) }
        // The book of the reader's arguments loads once per view model: library item and licence (BookReaderLoader),
        // reading position, bookmarks and highlights (BookContentCombiner), the library sync, then the archive.
        val book = arguments?.getSerializable("book") as? Book ?: return
        if (viewModel.book != null) return
        viewModel.book = book
        val repository = viewModel.bookReaderRepository
        @Suppress("UNCHECKED_CAST")
        val details = BookReaderLoader(viewModel, book, arguments?.getBoolean("is_sample") == true).buildLoadPipeline() as Single<BookOpener.OpenBookDetails>
        @Suppress("UNCHECKED_CAST")
        val load = Single.zip(details, repository.fetchCover(book), repository.fetchIssues(book), repository.fetchStatus(book), Function4(BookContentCombiner))
            .flatMap<Any?> { LocatorSyncLambda(viewModel)(it) } as Single<Triple<BookOpener.OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent>>
        viewModel.compositeDisposable.add(load.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(OpenPublicationLambda(viewModel), OpenErrorLambda(viewModel)))
    }

    override fun onDestroyView() {
        CommonUtils.initMainHandler()
        CommonUtils.mainHandler?.removeCallbacks(hideControlsRunnable)
        releaseReader()
        navigator?.destroy()
        navigator = null
        bookServerHost?.stop()
        bookServerHost = null
        dialog?.dismiss()
        super.onDestroyView()
    }

    /** Forgets the open book's engine handlers. */
    fun releaseReader() {
        navigator?.removeAllSignalHandler()
        publication = null
    }

    fun showControls(visible: Boolean, animate: Boolean) = setControlsVisible(visible)

    /** Shows or hides the controls around the page. */
    fun setControlsVisible(visible: Boolean) {
        controls?.visibility = if (visible) View.VISIBLE else View.GONE
        fullscreenBookmarkImage?.visibility = if (visible) View.INVISIBLE else fullscreenBookmarkImage?.visibility ?: View.INVISIBLE
        if (visible) {
            CommonUtils.initMainHandler()
            CommonUtils.mainHandler?.removeCallbacks(hideControlsRunnable)
            CommonUtils.mainHandler?.postDelayed(hideControlsRunnable, 3000L)
        }
    }

    /** Page colours of the reading mode (day, night, sepia) behind the book. */
    fun applyReadingModeTheme(mode: ReadingMode) {
        val colour = when (mode) {
            ReadingMode.Day -> 0xFFFFFFFF.toInt()
            else -> if (mode.name.contains("night", ignoreCase = true)) 0xFF121212.toInt() else 0xFFF4ECD8.toInt()
        }
        bookReaderContainer?.setBackgroundColor(colour)
    }

    /** The bookmark icon in the colour that reads on the reading mode's background. */
    fun tintBookmarkIcon(mode: ReadingMode?, checked: Boolean) {
        val image = fullscreenBookmarkImage ?: return
        val drawable = image.drawable ?: return
        val colourRes = if (checked) R.color.s4_bookmark_on else R.color.s4_bookmark_off
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(image.context, colourRes))
        image.visibility = if (checked) View.VISIBLE else View.INVISIBLE
    }

    fun refreshToolbar() {
        controls?.invalidate()
    }

    /** The title of the chapter at the text position, from the table of contents. */
    fun updateChapterTitle(position: Int) {
        val toc = viewModel.tableOfContents
        navigator?.getChapterLocatorAtPosition(position) { locator, _ ->
            val href = locator?.href
            val link = toc.firstOrNull { it.link.href == href }
            chapterTitle?.post { chapterTitle?.text = link?.link?.title ?: locator?.title ?: "" }
        }
    }

    /** "Page n of m" for the text position. */
    fun updatePageText(position: Int) {
        val total = seekBar?.max ?: 0
        if (total <= 0) return
        val pages = bookReaderLocationCalculator.computePages(position, total)
        pageText?.text = getString(R.string.book_reader_page_of, pages.second, pages.first)
    }

    fun showProgressDialog(): Dialog =
        ProgressDialog.show(requireContext(), null, getString(R.string.book_reader_opening), true, false)

    fun showErrorAlert(message: String?, retry: Runnable?) {
        dialog?.dismiss()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.book_reader_error)
            .setMessage(message)
            .apply { if (retry != null) setPositiveButton(R.string.book_reader_retry) { _, _ -> retry.run() } }
            .setNegativeButton(android.R.string.cancel) { _, _ -> activity?.onBackPressed() }
            .show()
    }

    /** Opens the highlight colour popup under the given rectangle of the page (CSS pixels); it replaces an open one. */
    fun showHighlightPopup(data: HighlightColorPopup.HighlightData, at: Rect?) {
        (highlightPopup as? PopupWindow)?.dismiss()
        val popup = HighlightColorPopup(requireActivity(), data, this)
        highlightPopup = popup
        popup.setOnDismissListener { if (highlightPopup === popup) highlightPopup = null }
        val density = resources.displayMetrics.density
        popup.showAtLocation(requireView(), Gravity.TOP or Gravity.START, ((at?.x ?: 0.0) * density).toInt(),
            (((at?.y ?: 0.0) + (at?.height ?: 0.0)) * density).toInt())
    }

    /** A picked colour adds, recolours or removes the highlight on the page and in the stored highlights, then leaves selection mode. */
    override fun onResult(result: HighlightColorPopup.HighlightResult) {
        val highlight = result.value
        when (result) {
            is HighlightColorPopup.HighlightResult.Added -> {
                navigator?.addHighlight(highlight.id, highlight.start.toLocator(), highlight.end.toLocator(), highlight.color)
                viewModel.addHighlight(highlight)
            }
            is HighlightColorPopup.HighlightResult.Changed -> {
                navigator?.updateHighlight(highlight.id, highlight.color)
                viewModel.addHighlight(highlight)
            }
            is HighlightColorPopup.HighlightResult.Removed -> {
                navigator?.removeHighlight(highlight.id)
                viewModel.removeHighlight(highlight)
            }
        }
        resetSelectionMode(this, 0)
    }

    /** The popup's search looks for the selected text in the book, in the search panel. */
    override fun onTextChanged(text: String) {
        val query = Uri.decode(text)
        showSearchPopup(searchButton, query)
        onQuery(query)
    }

    private fun showContents() {
        val publication = publication ?: return
        val book = viewModel.book ?: return
        BookContentPopup(
            requireActivity(),
            BookContentPopup.BookContent(
                book, viewModel.currentLocator, viewModel.tableOfContents, publication.tocPositionList ?: emptyList(),
                viewModel.bookContent.bookmarks, viewModel.bookContent.highlights,
                seekBar?.max ?: 0
            ),
            this, PageCountCalculator(AppContainer.instance()!!.appConfiguration()), seekBar?.max ?: 0
        ).showAsDropDown(contentButton ?: return)
    }

    /**
     * Opens the in-book search panel over the open book. query is the last search's query; the panel's search field
     * has no setter, and the last search's results come back through the model's searchResults, which the panel shows
     * (SearchResultsObserver) until it closes.
     */
    fun showSearchPopup(anchor: View?, query: String) {
        val publication = publication ?: return
        val popup = SearchPopup(requireActivity(), PageCountCalculator(AppContainer.instance()!!.appConfiguration()))
        popup.listener = this
        val observer = Observer<Resource<BookSearchResult>> { SearchResultsObserver(popup, searchScrollOffset, publication).invoke(it) }
        searchResultsObserver?.let { viewModel.searchResults.removeObserver(it) }
        searchResultsObserver = observer
        viewModel.searchResults.observe(viewLifecycleOwner, observer)
        searchPopup = popup
        popup.showAsDropDown(anchor ?: requireView())
    }

    /** Searches the book's page texts off the main thread (BookSearchTask); the results go to the model's searchResults. */
    override fun onQuery(query: String) {
        val vm = viewModel
        val details = (vm.bookState.value as? Resource.Success)?.data
        // Only the latest search reaches searchResults.
        vm.searchDisposable?.let { DisposableHelper.dispose(it) }
        val observer = ConsumerSingleObserver<BookSearchResult>({ SearchResultSuccessListener(vm)(it) }, { SearchErrorListener(vm)(it) })
        Single.fromCallable(BookSearchTask(vm, details?.bookFile?.let { ZipFile(it) }, details?.encryptionManifest, details?.license, query, publication, details))
            .doOnSubscribe { SearchResultResetListener(vm)(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        vm.searchDisposable = observer
    }

    /** Goes to the picked hit (its page's position plus the hit's offset); the search's hits are then marked. */
    override fun onResultSelected(searchEntity: BookSearchEntity, result: BookSearchResult?) {
        goTo(searchEntity.bookLinkStartPosition + searchEntity.searchQueryRelativePosition)
        if (result != null) viewModel.searchSummary.value = result
    }

    override fun onDismissed(scrollOffset: Int, scrollRestored: Boolean) {
        searchScrollOffset.element = if (scrollRestored) scrollOffset else 0
        searchResultsObserver?.let { viewModel.searchResults.removeObserver(it) }
        searchResultsObserver = null
        searchPopup = null
    }

    override fun onBookLinkSelected(bookLink: BookLink) {
        navigator?.goToLocation(bookLink.link)
    }

    override fun onBookmarkClick(bookmark: BookSingleBookmark) = goTo(bookmark.startLocation.position)

    override fun onHighlightClick(highlight: BookSingleHighlight) = goTo(highlight.start.position)

    override fun onBookmarkDelete(bookmark: BookSingleBookmark) = viewModel.removeBookmark(bookmark)

    override fun onHighlightDelete(highlight: BookSingleHighlight) {
        navigator?.removeHighlight(highlight.id)
        viewModel.removeHighlight(highlight)
    }

    override fun onDismissed() {
        setControlsVisible(false)
    }

    private fun goTo(position: Int) {
        navigator?.goToLocationWithAbsolutePosition(position) { _, _ -> }
    }

    companion object {
        /** Pages back (direction 2) or forward (3) in the book. */
        @JvmStatic
        fun navigate(fragment: BookReaderFragment, direction: Int) {
            val navigator = fragment.navigator ?: return
            if (direction == 2) navigator.goBackward { _, _ -> } else navigator.goForward { _, _ -> }
        }

        /** Leaves text selection: the highlight popup closes and the selection is cleared. */
        @JvmStatic
        fun resetSelectionMode(fragment: BookReaderFragment, reason: Int) {
            (fragment.highlightPopup as? android.widget.PopupWindow)?.dismiss()
            fragment.highlightPopup = null
            fragment.navigator?.clearSelection()
        }
    }
}
