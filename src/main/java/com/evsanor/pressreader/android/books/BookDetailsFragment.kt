/*
 * Shows the details screen for one book, identified by the "book_id" string argument. onCreateView
 * gets its helpers from the app component and obtains a BookDetailsViewModel, which it tells to
 * load the book. It then inflates the layout, stores each child view in a nullable public field
 * and attaches LiveData observers. Two of those observers are handler objects that receive this
 * fragment, so they reach the views through these fields and the alias properties. The observers
 * are attached only after every field is assigned. onDestroyView sets the fields back to null, so
 * the fields hold views only between onCreateView and onDestroyView.
 */
package com.evsanor.pressreader.android.books

import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.core.dalravan.presentation.MiroVikLogoView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.view.LoadingStatusView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.book.OpenBookDispatcher
import app.book.OpenBookErrorHandler
import book.BookOpener as OpenBookHelper
import app.book.OpenBookPairHandler
import app.nav.AppNavigator as NavigationController
import app.di4.AppComponent
import app.di4.AppContainer
import app.di4.ComponentHolderFactory
import app.ui.support.hide
import app.ui.support.show
import app.progress.SingleBuilder as ActivitySingleTransformer
import app.books2.Book
import app.books2.BookAccessState
import app.books3.BookDetailsViewModel
import app.books3.BookDetailsStateHandler
import app.books3.BooksListStateHandler
import app.ui4.BaseFragment

class BookDetailsFragment : BaseFragment() {
    private lateinit var openBookHelper: OpenBookHelper
    private lateinit var viewModelProvider: ViewModelProvider.Factory
    var containerLayout: ConstraintLayout? = null
    var toolbarTitleView: TextView? = null
    var toolbarSubtitleView: TextView? = null
    /** The toolbar's shadow; this version's book details layout has none, so it stays null. */
    var toolbarShadow: View? = null
    var scrollView: NestedScrollView? = null
    var thumbnailView: ImageView? = null
    var thumbnailTitleView: TextView? = null
    var thumbnailAuthorView: TextView? = null
    var miroVikLogoView: MiroVikLogoView? = null
    var seriesFlow: Flow? = null
    var bookTitleView: TextView? = null
    var bookSubtitleView: TextView? = null
    var authorsFlow: Flow? = null
    var genresFlow: Flow? = null
    var getBookButton: MaterialButton? = null
    var sampleButton: MaterialButton? = null
    var bookDescriptionView: View? = null //title of book description section
    var bookDescription: TextView? = null //book description text view
    var expansionTextView: TextView? = null
    var detailsRecyclerView: RecyclerView? = null
    var moreBooksRecyclerView: RecyclerView? = null
    var moreBooksProgressBar: ProgressBar? = null
    var downloadProgressView: DownloadProgressView? = null
    var loadingStatusView: LoadingStatusView? = null
    lateinit var bookViewModel: BookDetailsViewModel
    /**
     * Falls back to an empty string when there are no arguments or no "book_id" key. It is read
     * once, on first use, which is the loadBook call in onCreateView.
     */
    private val bookId: String by lazy {
        arguments?.getString("book_id").orEmpty()
    }
    var dalraVanBannerView: DalraVanBannerView? = null

    private var pendingLoad = false

    /**
     * Sets up the read/get button, the thumbnail click and the sample button for the given access
     * state. The sample button is hidden first, so it stays visible only in the
     * NotAvailable/Unknown branch, and only when the book has a sample. The Status, Purchase and
     * Restricted states all get the "read" label. The other states get "get book".
     */
    fun updateActionButtons(book: Book, status: BookAccessState) {
        val hasSampleFiles = book.sample != null
        sampleButton?.hide()
        // The button and the thumbnail open the book in the same way, with the real access state.
        getBookButton?.setOnClickListener {
            openBook(book, status)
        }
        thumbnailView?.setOnClickListener {
            openBook(book, status)
        }
        when (status) {
            is BookAccessState.Status -> {
                getBookButton?.text = getString(R.string.books_details_button_read)
            }
            is BookAccessState.Purchase -> {
                getBookButton?.text = getString(R.string.books_details_button_read)
            }
            BookAccessState.Restricted -> {
                getBookButton?.text = getString(R.string.books_details_button_read)
            }
            is BookAccessState.NotAvailable,
            BookAccessState.Unknown -> {
                if (hasSampleFiles) {
                    sampleButton?.let {
                        it.show()
                        it.setOnClickListener {
                            // The sample click always passes Unknown, whatever the state was.
                            openBook(book, BookAccessState.Unknown)
                        }
                    }
                }
                getBookButton?.text = getString(R.string.books_details_button_get_book)
            }
        }
    }

    /**
     * Records the analytics event first, using an empty title when the title is null. It then
     * stops early if no router fragment is found, so the event is logged even when nothing opens.
     * Otherwise it starts the open on the io scheduler and chains OpenBookDispatcher through
     * flatMap. Results come back on the main thread through the activity transformer. A success
     * goes to OpenBookPairHandler and any error goes to OpenBookErrorHandler.
     */
    fun openBook(book: Book, status: BookAccessState) {
        AppContainer.getInstance().analyticsTracker.onBooksItemAction(book.id, book.authorName, book.title ?: "")
        val routerFragment = NavigationController.getRouterFragment(activity) ?: return
        val fragmentActivity = requireActivity()
        val disposable = openBookHelper.openBookSingle(book)
                .flatMap(OpenBookDispatcher(openBookHelper, book)::invoke)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ActivitySingleTransformer(fragmentActivity))
                .subscribe(
                        OpenBookPairHandler(openBookHelper, fragmentActivity, routerFragment)::invoke,
                        OpenBookErrorHandler(openBookHelper, fragmentActivity, routerFragment)::invoke
                )
        CompositeDisposable().add(disposable)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast throws ClassCastException if the holder's component is not an AppComponent2.
        val appComponent = ComponentHolderFactory.component as app.di4.AppComponent2
        openBookHelper = appComponent.mainMenuCoordinator
        viewModelProvider = appComponent.dispatchProvider.get()
        // The view model is keyed on this fragment's viewModelStore, so it is the same instance
        // across view re-creation. loadBook still runs on every onCreateView.
        bookViewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(BookDetailsViewModel::class.java)
        bookViewModel.loadBook(bookId)
        val view = inflater.inflate(R.layout.book_details, container, false)
        containerLayout = view.findViewById(R.id.constraintContainer)
        // Toolbar navigation takes the same route as a back press.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { closeScreen() }
        toolbarTitleView = view.findViewById(R.id.toolbar_title_text_view)
        toolbarSubtitleView = view.findViewById(R.id.toolbar_subtitle_text_view)

        scrollView = view.findViewById(R.id.book_details_scroll_view)
        seriesFlow = view.findViewById(R.id.series_flow)
        bookTitleView = view.findViewById(R.id.book_title_text_view)
        bookSubtitleView = view.findViewById(R.id.book_subtitle_text_view)
        authorsFlow = view.findViewById(R.id.authors_flow)
        genresFlow = view.findViewById(R.id.genres_flow)
        getBookButton = view.findViewById(R.id.get_book_button)
        sampleButton = view.findViewById(R.id.sample_button)
        bookDescriptionView = view.findViewById(R.id.book_description_text_view)
        bookDescription = view.findViewById(R.id.book_description)
        // Uses ?.apply, so the field stays null when the layout lacks this view. When the view
        // exists, its text is underlined.
        expansionTextView = view.findViewById<TextView>(R.id.expansion_text_view)?.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        detailsRecyclerView = view.findViewById(R.id.book_details_recycler_view)
        thumbnailView = view.findViewById(R.id.book_details_thumbnail)
        thumbnailTitleView = view.findViewById(R.id.book_details_thumbnail_title)
        thumbnailAuthorView = view.findViewById(R.id.book_details_thumbnail_author)
        miroVikLogoView = view.findViewById(R.id.mirovik_logo_view)
        moreBooksRecyclerView = view.findViewById(R.id.more_books_recycler_view)
        moreBooksProgressBar = view.findViewById(R.id.more_books_progress_bar)
        downloadProgressView = view.findViewById(R.id.download_progress)
        // Not null-safe, so the layout must contain this view. Its button closes the screen.
        loadingStatusView = view.findViewById<LoadingStatusView>(R.id.book_loading_status_view).apply {
            button.setOnClickListener {
                closeScreen()
            }
        }
        dalraVanBannerView = view.findViewById(R.id.dalraVanBannerView)

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // They are registered again the next time onCreateView runs.
        bookViewModel.bookDetails.observe(viewLifecycleOwner, BookDetailsStateHandler(this))
        bookViewModel.relatedGroups.observe(viewLifecycleOwner, BooksListStateHandler(this))
        // Each progress value moves the download spinner.
        bookViewModel.downloadProgress.observe(viewLifecycleOwner, {
            downloadProgressView?.animateSpinnerTo(it)
        })
        return view
    }

    /** Whether the whole description is shown. */
    var isDescriptionExpanded = false
    // The names the books3 handlers use for the description views and the navigation.
    val showMoreButton: TextView? get() = expansionTextView
    val descriptionView: TextView? get() = bookDescription
    val router: NavigationController get() = navigator
    val routerContext get() = routerFragment

    /**
     * Does nothing when the fragment is detached and activity is null.
     */
    fun closeScreen() {
        activity?.onBackPressed()
    }

    /**
     * The fragment can outlive its view, for example on the back stack. These fields are null
     * until the next onCreateView, which is why every use goes through ?. .
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        containerLayout = null
        toolbarTitleView = null
        toolbarSubtitleView = null
        scrollView = null
        thumbnailView = null
        thumbnailTitleView = null
        thumbnailAuthorView = null
        miroVikLogoView = null
        seriesFlow = null
        bookTitleView  = null
        bookSubtitleView = null
        authorsFlow = null
        genresFlow = null
        getBookButton = null
        sampleButton = null
        bookDescriptionView = null
        bookDescription = null
        expansionTextView = null
        detailsRecyclerView = null
        moreBooksRecyclerView = null
        moreBooksProgressBar = null
        downloadProgressView = null
        loadingStatusView = null
        dalraVanBannerView = null
    }
}
