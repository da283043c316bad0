/*
 * Renders each Resource of BookDetailsViewModel.BookDetailsState onto the views held by
 * BookDetailsFragment. Loading shows the status view and hides the scroll view. Error shows the
 * message in the same place, and Idle changes nothing. Success fills every section and adds
 * series, author and genre chips to one shared container, where Flow helpers position them by id.
 * It then attaches the more-books adapter that BooksListStateHandler fills later, and a
 * BookDetailsLayoutListener that reveals the expansion control. Because Success can arrive more
 * than once, it first removes the chips an earlier Success added.
 */
package app.books3

import app.books.adapters.BookDetailsAdapter
import app.books.adapters.BookDetailsAdapter.BookDetailsItem
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.actions2.DelegatingCallbacks
import app.ui.listeners.ViewClickDispatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evsanor.pressreader.android.books.BookAuthorTextView
import com.evsanor.pressreader.android.books.BookCategoryTextView
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.books.BookSeriesTextView
import com.evsanor.pressreader.android.books.BooksListAdapter
import com.evsanor.pressreader.android.books.BooksListItemHandler
import com.evsanor.pressreader.android.hc.R
import app.layout.decor.BottomSpacingItemDecoration
import app.layout.decor.MarginDimens
import decoration.SeparatorDecoration
import display.DisplayUtils
import onboarding.WatermarkDrawable
import app.catalogue.images.ImageSizes
import app.image.ScaleBitmapTransform
import app.books2.BookAccessState
import app.access.Resource
import app.nav.AppNavigator
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import strings.hasText
import strings.stripTag
import app.ui.support.hide
import app.ui.support.show
class BookDetailsStateHandler(private val fragment: BookDetailsFragment) :
    Function1<Resource<BookDetailsViewModel.BookDetailsState>, Unit> {
    override fun invoke(
        resource: Resource<BookDetailsViewModel.BookDetailsState>
    ) {
        when (resource) {
            is Resource.Loading -> {
                fragment.loadingStatusView?.run {
                    showLoading(null)
                    show()
                }
                fragment.scrollView?.hide()
            }
            is Resource.Success -> {
                val state = resource.data
                val book = state.book

                // Each Flow's referencedIds still name the chips built by the previous Success, so
                // those views are removed from the container first; without this, a reload would
                // show every series, author and genre chip twice.
                fragment.seriesFlow?.let { referencedFlow ->
                    referencedFlow.referencedIds?.forEach {
                        fragment.containerLayout?.run {
                            removeView(findViewById<View>(it))
                        }
                    }
                }
                fragment.authorsFlow?.let { referencedFlow ->
                    referencedFlow.referencedIds?.forEach {
                        fragment.containerLayout?.run {
                            removeView(findViewById<View>(it))
                        }
                    }
                }
                fragment.genresFlow?.let { referencedFlow ->
                    referencedFlow.referencedIds?.forEach {
                        fragment.containerLayout?.run {
                            removeView(findViewById<View>(it))
                        }
                    }
                }

                fragment.toolbarTitleView?.text = book.title
                fragment.toolbarSubtitleView?.text = book.authorName

                fragment.scrollView?.apply {
                    // setOnScrollChangeListener holds a single listener, so repeating this on each
                    // Success replaces it rather than stacking another.
                    setOnScrollChangeListener(DelegatingCallbacks(fragment))
                }

                // Appends a width query to the preview URL: a previewUrl of "cover" and a forWidth
                // result of 300 give "cover?width=300". A null previewUrl makes the whole chain
                // null, which selects the placeholder branch below.
                val thumbnailUrl = book.previewUrl?.plus("?width=")
                    ?.plus(
                        ImageSizes.forWidth(
                            fragment.resources
                                .getDimensionPixelOffset(R.dimen.book_details_thumbnail_width)
                        )
                    )
                if (!thumbnailUrl.isNullOrEmpty()) {
                    // The same watermark drawable stands in while the image loads and when loading
                    // fails.
                    val placeholder = WatermarkDrawable()
                    fragment.thumbnailView?.let {
                        // Glide applies the transforms in order: ScaleBitmapTransform first, given
                        // the thumbnail's layout-param width and height (0 when a param is
                        // missing), then corner rounding of 4 dp converted to pixels.
                        Glide.with(fragment.requireActivity())
                            .load(thumbnailUrl)
                            .placeholder(placeholder)
                            .error(placeholder)
                            .transform(
                                ScaleBitmapTransform(
                                    fragment.thumbnailView
                                        ?.layoutParams?.width ?: 0,
                                    fragment.thumbnailView?.layoutParams?.height ?: 0
                                ),
                                RoundedCorners(DisplayUtils.dpToPx(4))
                            )
                            .into(it)
                    }
                } else {
                    // Without a URL, the bundled placeholder is cropped to fill the view, and the
                    // title and author go into their own text views.
                    fragment.thumbnailView?.setImageResource(R.drawable.books_placeholder)
                    fragment.thumbnailView?.scaleType = ImageView.ScaleType.CENTER_CROP
                    fragment.thumbnailTitleView?.text = book.title
                    fragment.thumbnailAuthorView?.text = book.authorName
                }

                val contentAvailability = state.contentAvailability
                // Only Status and Purchase availability carry a sponsor, read from the status or
                // from the product's content; any other state yields null and the logo is hidden.
                val sponsor = when (contentAvailability) {
                    is BookAccessState.Status -> contentAvailability.status.sponsor
                    is BookAccessState.Purchase -> contentAvailability.product.content
                    else -> null
                }
                // The elvis branch also runs when a sponsor exists but the logo view is null, and
                // then does nothing because its own safe call finds null.
                sponsor?.let { bookSponsor ->
                    fragment.miroVikLogoView?.let { logoView ->
                        val sponsorBy = bookSponsor.name
                        val label = logoView.context.getString(R.string.brought_to_you_by)
                        val binding = logoView.binding
                        binding.broughtToYouBy.text = label
                        binding.sponsorName.text = sponsorBy
                        logoView.show()
                    }
                } ?: fragment.miroVikLogoView?.hide()

                fragment.bookTitleView?.text = book.title

                // The subtitle view is filled and shown only when the subtitle has text; otherwise
                // its visibility is left as it was.
                if (hasText(book.subtitle)) {
                    fragment.bookSubtitleView?.run {
                        text = book.subtitle
                        show()
                    }
                }

                // Series
                val seriesContainer = fragment.containerLayout
                // Series without a title, or with a null or empty number, get no chip. For title
                // "Saga" and number "2", the label is books_details_series_format filled with both
                // values, and the click listener receives that label and the series id.
                // mutableSetOf keeps insertion order, so the Flow lays chips out in the order they
                // were added.
                val seriesIds = mutableSetOf<Int>()
                book.series?.forEach { series ->
                    val name = series.title ?: return@forEach
                    val number = series.number
                    if (number.isNullOrEmpty()) return@forEach
                    val displayName = fragment.getString(R.string.books_details_series_format, name, number)
                    val seriesId = series.id
                    val view = BookSeriesTextView(fragment.requireContext()).apply {
                        id = View.generateViewId()
                        text = displayName
                        setOnClickListener(SeriesClickListener(displayName, seriesId, fragment))
                    }
                    seriesIds += view.id
                    seriesContainer?.addView(view)
                }
                // The Flow's ids are replaced only when at least one chip was built.
                if (seriesIds.isNotEmpty()) {
                    fragment.seriesFlow?.referencedIds = seriesIds.toIntArray()
                }

                // Authors
                val authorsContainer = fragment.containerLayout
                val authorsIds = mutableSetOf<Int>()
                // Only contributors that pass hasRoleA01 and have a name with text become author
                // chips, in contributor order.
                book.contributors?.forEach { author ->
                    if (!author.hasRoleA01()) return@forEach
                    if (hasText(author.name)) {
                        val view = BookAuthorTextView(fragment.requireContext()).apply {
                            id = View.generateViewId()
                            text = author.name
                            setOnClickListener(ViewClickListener(0, author, fragment))
                        }
                        authorsIds += view.id
                        authorsContainer?.addView(view)
                    }
                }
                if (authorsIds.isNotEmpty()) {
                    fragment.authorsFlow?.referencedIds = authorsIds.toIntArray()
                }

                // Genres
                val genresContainer = fragment.containerLayout
                val genreIds = mutableSetOf<Int>()
                // Each category with a non-null name becomes a chip whose click builds an ALL-type
                // books filter for the category id.
                book.categories?.forEach { genre ->
                    genre.name?.let {
                        val view = BookCategoryTextView(fragment.requireContext()).apply {
                            id = View.generateViewId()
                            text = it
                            setOnClickListener {
                                // Lists all books of this genre, titled with its name.
                                val filter = createBooksFilter(genre.name, NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.ALL, genre.id))
                                AppNavigator.openPublicationsList(fragment.router, fragment.routerContext, filter, false, false)
                            }
                        }
                        genreIds += view.id
                        genresContainer?.addView(view)
                    }
                }
                if (genreIds.isNotEmpty()) {
                    fragment.genresFlow?.referencedIds = genreIds.toIntArray()
                }

                // Детали
                val detailsRecyclerView = fragment.detailsRecyclerView
                // The details strip scrolls horizontally and is decorated with a
                // SeparatorDecoration built from the divider color and the separator dimensions.
                detailsRecyclerView?.apply {
                    layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    addItemDecoration(
                        SeparatorDecoration(
                            context,
                            R.color.colorDivider,
                            R.dimen.book_details_separator_size,
                            MarginDimens(
                                R.dimen.book_details_separator_margin_top,
                                R.dimen.book_details_separator_margin_bottom,
                                5
                            ),
                            SeparatorDecoration.Orientation.HORIZONTAL
                        )
                    )
                }
                // Detail rows follow a fixed order: pages, release date, language, publisher,
                // ISBN, seller, each added only when its value is present. A book with only a page
                // count of 320 and an ISBN yields Pages(320) and then Isbn. A new adapter replaces
                // any previous one.
                val detailsItems = arrayListOf<BookDetailsItem>()
                book.pageCount?.let {
                    detailsItems.add(BookDetailsItem.Pages(pages = it.toInt()))
                }
                book.publicationDate?.let {
                    detailsItems.add(BookDetailsItem.Released(date = it))
                }
                book.language?.let {
                    detailsItems.add(BookDetailsItem.Language(langCode = it))
                }
                book.publisher?.name?.let {
                    detailsItems.add(BookDetailsItem.Publisher(name = it))
                }
                book.isbn?.let {
                    detailsItems.add(BookDetailsItem.Isbn(code = it))
                }
                book.supplier?.name?.let {
                    detailsItems.add(BookDetailsItem.Seller(name = it))
                }
                val detailsAdapter = BookDetailsAdapter(detailsItems)
                detailsRecyclerView?.adapter = detailsAdapter

                // The description loses its <p> and </p> tags, and the rest is parsed as HTML in
                // compact mode; a null description becomes an empty string. The layout listener is
                // attached after the text is set, so it checks the laid-out result.
                fragment.bookDescription?.let {
                    val description = book.description
                        ?.let { text -> stripTag("<p>", text) }
                        ?.let { text -> stripTag("</p>", text) } ?: ""
                    it.text = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)

                    it.viewTreeObserver
                        .addOnGlobalLayoutListener(
                            BookDetailsLayoutListener(
                                it,
                                fragment
                            )
                        )
                }

                // The expansion control gets its click handler here; in this code only
                // BookDetailsLayoutListener makes it visible.
                fragment.expansionTextView?.let {
                    val callbacks = ViewClickDispatcher(1, fragment)
                    it.setOnClickListener(callbacks)
                }

                // The action buttons receive the book and the same availability that was used for
                // the sponsor.
                fragment.updateActionButtons(book, contentAvailability)

                // Остальные книги
                val handler = BooksListItemHandler(fragment)
                // The vertical list gets bottom spacing of publications_section_spacing pixels and
                // a new BooksListAdapter holding the item handler; BooksListStateHandler fills it
                // only after finding this adapter type.
                fragment.moreBooksRecyclerView?.also { recyclerView ->
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    val bookSpacing = fragment.resources
                        .getDimensionPixelOffset(R.dimen.publications_section_spacing)
                    recyclerView.addItemDecoration(
                        BottomSpacingItemDecoration(
                            bookSpacing
                        )
                    )
                    recyclerView.adapter = BooksListAdapter(handler)
                }

                // The banner is bound and shown only when both the view and the state's
                // configuration item exist; it is never hidden here.
                fragment.dalraVanBannerView?.let {
                    state.dalraVanConfigurationItem?.let { item ->
                        it.bind(item)
                        it.show()
                    }
                }

                // The content replaces the loading view only after every section has been filled.
                fragment.loadingStatusView?.hide()
                fragment.scrollView?.show()
            }
            is Resource.Error -> {
                // The status view shows the error message and the content is hidden.
                fragment.loadingStatusView?.showError(resource.message, true)
                fragment.scrollView?.hide()
            }
            // Nothing has been requested yet, so nothing changes.
            is Resource.Idle -> {}
        }
    }
}
