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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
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
import qu.ActivitySingleTransformer
import app.books2.Book
import app.books2.BookAccessState
import app.books3.BookDetailsViewModel
import app.ui4.BaseFragment

/**
 * Shows one book's details, its action buttons and related books. View references are nullable
 * because they exist only between onCreateView and onDestroyView.
 */
class BookDetailsFragment : BaseFragment() {
    private lateinit var openBookHelper: OpenBookHelper
    private lateinit var viewModelProvider: ViewModelProvider.Factory
    private var containerLayout: ConstraintLayout? = null
    private var toolbarTitleView: TextView? = null
    private var toolbarSubtitleView: TextView? = null
    private var scrollView: NestedScrollView? = null
    private var thumbnailView: ImageView? = null
    private var thumbnailTitleView: TextView? = null
    private var thumbnailAuthorView: TextView? = null
    private var miroVikLogoView: MiroVikLogoView? = null
    private var seriesFlow: Flow? = null
    private var bookTitleView: TextView? = null
    private var bookSubtitleView: TextView? = null
    private var authorsFlow: Flow? = null
    private var genresFlow: Flow? = null
    private var getBookButton: MaterialButton? = null
    private var sampleButton: MaterialButton? = null
    private var bookDescriptionView: View? = null //title of book description section
    private var bookDescription: TextView? = null //book description text view
    private var expansionTextView: TextView? = null
    private var detailsRecyclerView: RecyclerView? = null
    private var moreBooksRecyclerView: RecyclerView? = null
    private var moreBooksProgressBar: ProgressBar? = null
    private var downloadProgressView: DownloadProgressView? = null
    private var loadingStatusView: LoadingStatusView? = null
    lateinit var bookViewModel: BookDetailsViewModel
    /**
     * Read once and cached. It is an empty string when arguments are missing or have no "book_id",
     * the same key BooksListListener writes.
     */
    private val bookId: String by lazy {
        arguments?.getString("book_id").orEmpty()
    }
    private var dalraVanBannerView: DalraVanBannerView? = null

    private val disposables = CompositeDisposable()
    private var pendingLoad = false

    /**
     * Runs on every successful load, so each listener is replaced with one bound to the latest
     * book and status.
     */
    private fun updateActionButtons(book: Book, status: BookAccessState) {
        val hasSampleFiles = book.sample != null
        // Hidden first so a sample button shown for an earlier state does not stay visible once
        // the status changes to an owned one.
        sampleButton?.hide()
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
            is BookAccessState.NotAvailable,
            BookAccessState.Unknown -> {
                // A sample is offered only when the book is not available and has sample files. It
                // always opens with Unknown, whatever the actual status.
                if (hasSampleFiles) {
                    sampleButton?.let {
                        it.show()
                        it.setOnClickListener {
                            openBook(book, BookAccessState.Unknown)
                        }
                    }
                }
                getBookButton?.text = getString(R.string.books_details_button_get_book)
            }
        }
    }

    private fun openBook(book: Book, status: BookAccessState) {
        // Logged before the router lookup, so a click is counted even if nothing opens. A null
        // title is sent as an empty string.
        AppContainer.getInstance().analyticsTracker.onBooksItemAction(book.id, book.authorName, book.title ?: "")
        // With no router fragment there is nowhere to navigate, so the open is dropped silently.
        val routerFragment = NavigationController.getRouterFragment(activity) ?: return
        val fragmentActivity = requireActivity()
        // Resolving and dispatching run on the io scheduler, and the handlers run on the main
        // thread because they touch the activity and router.
        val disposable = openBookHelper.openBookSingle(book)
                .flatMap(OpenBookDispatcher(openBookHelper, book))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ActivitySingleTransformer(fragmentActivity))
                .subscribe(
                        OpenBookPairHandler(openBookHelper, fragmentActivity, routerFragment),
                        OpenBookErrorHandler(openBookHelper, fragmentActivity, routerFragment)
                )
        CompositeDisposable().add(disposable)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val appComponent = ComponentHolderFactory.component as AppComponent
        openBookHelper = appComponent.openBookHelper()
        viewModelProvider = appComponent.dispatchProvider.get()
        // Scoped to this fragment's own viewModelStore, not the activity's, so each details screen
        // gets its own view model.
        bookViewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(BookDetailsViewModel::class.java)
        // Started before inflation. Observers attached below with viewLifecycleOwner still receive
        // the latest value once registered.
        bookViewModel.loadBook(bookId)
        val view = inflater.inflate(R.layout.book_details, container, false)
        containerLayout = view.findViewById(R.id.constraintContainer)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { backPressed() }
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
        expansionTextView = view.findViewById<TextView>(R.id.expansion_text_view)?.apply {
            // ORed into the existing flags so the other paint flags are kept while the underline
            // is added.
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
        loadingStatusView = view.findViewById<LoadingStatusView>(R.id.book_loading_status_view).apply {
            button.setOnClickListener {
                backPressed()
            }
        }
        dalraVanBannerView = view.findViewById(R.id.dalraVanBannerView)

        // Tied to viewLifecycleOwner so callbacks stop when the view is destroyed and never reach
        // the references nulled in onDestroyView.
        bookViewModel.bookDetails.observe(viewLifecycleOwner, { it ->
            it.onLoading {
                loadingStatusView?.showLoading(it.canGoBack, AppContainer.getInstance().catalogConfig)
                // The download spinner appears only while going back is allowed. Otherwise it is
                // hidden even if progress arrives.
                if (it.canGoBack) {
                    downloadProgressView?.show()
                    downloadProgressView?.animateSpinnerTo(it.progress)
                } else {
                    downloadProgressView?.hide()
                }
            }.onError {
                loadingStatusView?.showError(description = it, offlineMode = AppContainer.getInstance().catalogConfig.isOfflineMode)
            }.onPermissionError { reason, book,  state ->
                AppContainer.getInstance().handleBookPairPermissionError(reason, book, requireActivity(), state, onPurchaseSuccess = {
                    bookViewModel.reportPurchaseSuccess(book)
                })
            }.onSuccess { book, status ->
                loadingStatusView?.hide()
                updateActionButtons(book, status)
                val series = book.series
                val authors = book.authors
                val categories = book.categories

                // A null series, author or category list is passed on as an empty list rather than
                // skipped.
                seriesFlow?.exterize(
                        binding = (series ?: emptyList()).map { seriesItem ->
                            seriesTagLayout(context, seriesItem, toSeriesFilter(seriesItem))
                        },
                        id = R.id.series_flow)

                bookTitleView?.text = book.title.orEmpty()

                authorsFlow?.hide()
                genresFlow?.hide()

                authorsFlow?.exterize((authors ?: emptyList()).map { author ->
                    val filter = toAuthorFilter(author)
                    TextView(ContextThemeWrapper(context, R.style.Widget_Material_Rounded)).apply {
                        text = getString(R.string.books_details_by_author_format, author.displayName)
                        setTextAppearance(context, R.style.TextAppearance_Button2)
                        setOnClickListener {
                            NavigationController.getRouterFragment(activity)?.let { routerFragment->
                                NavigationController.openBooksListFragment(routerFragment, filter, author)
                            }
                        }
                    }
                }, R.id.authors_flow)
                CustomBookResourcesManager().setResources(book.id, book.customResources)
                // The banner shows only when hasAds is exactly true. A null source or null hasAds
                // hides it.
                if (book.source?.hasAds == true) {
                    dalraVanBannerView?.let {
                        it.source = book.source
                        it.show()
                    }
                } else {
                    dalraVanBannerView?.hide()
                }

                bookSubtitleView?.text = SpannableStringBuilder().apply {
                    // The "[bonus]" tag is drawn with the semibold font and category text size,
                    // and only when isBonusAdd is exactly true.
                    val bonusAdd = if (book.isBonusAdd == true) "[bonus]" else null
                    if (bonusAdd != null) {
                        val fontSpan = FontSpan(requireContext(), R.font.opensans_semibold).apply {
                            textSize = resources.getDimension(R.dimen.books_categories_size)
                        }
                        append(bonusAdd, fontSpan, 0)
                    }
                    // The separator is added only after a tag, so the availability text never
                    // starts with a space.
                    if (isNotEmpty()) {
                        append(" ")
                    }
                    append(
                            formatBookAvailability(
                                    BookPriceFormatter(context),
                                    book,
                                    if (status.isPurchased) null else getString(R.string.books_details_free_sample_available),
                                    percentColorSpan = toPriceColorSpan()
                            )
                    )
                }
                getBookButton?.show()

                genresFlow?.exterize(
                        (categories ?: emptyList()).map { category ->
                            BookCategoryImageTextView(context).apply {
                                text = category.getName(resources)
                                setIconResource(category.getIconResId(context))
                                setTextAppearance(context, R.style.TextAppearance_Button2)
                                val filter = toGenreFilter(category)
                                setOnClickListener {
                                    NavigationController.getRouterFragment(activity)?.let { routerFragment ->
                                        NavigationController.openBooksCatalogFragment(routerFragment, filter)
                                    }
                                }
                            }
                        },
                        id = R.id.genres_flow)
                // Both description parts are hidden on every successful load.
                bookDescription?.visibility = View.GONE
                bookDescriptionView?.visibility = View.GONE
                // A download start is logged only for books the user can access.
                if (book.hasAccess) {
                    appComponent.analyticsTracker.logStartBookDownload(book.source?.cid, AnalyticsStrings.BOOKS_SOURCE_ID)
                }
            }
        })
        bookViewModel.relatedBooks.observe(viewLifecycleOwner, { it ->
            it.onComplete(
                    onLoading = {
                        moreBooksProgressBar?.visibility = View.VISIBLE
                    },
                    onSuccess = { books ->
                        moreBooksProgressBar?.visibility = View.GONE
                        moreBooksRecyclerView?.let { recyclerView ->
                            recyclerView.adapter = AwBookListAdapter()
                                    .setOnBookListener(object : AwBookListAdapter.BookListener {
                                        override fun onBookClick(book: Book) {
                                            NavigationController.getRouterFragment(activity)?.let { router ->
                                                NavigationController.openBookDetailsFragment(router, book.cid)
                                            }
                                        }
                                    })
                                    .setupRecyclerView(recyclerView, books)
                        }
                    }, onEmpty =  {
                        moreBooksProgressBar?.visibility = View.GONE
                    }
            )
        })
        bookViewModel.downloadProgress.observe(viewLifecycleOwner, {
            downloadProgressView?.animateSpinnerTo(it)
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears pending subscriptions and drops every view reference, so a fragment kept on the
        // back stack does not hold the destroyed view hierarchy.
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
