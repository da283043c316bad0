/*
 * Turns clicks in the publications hub into actions of a PublicationsFragment. Category, filter
 * item and hub filter choices go through its navigation methods, and a book opens its page with
 * the book's cid under book_id. Card clicks and featured load-more do their Rx work on the io
 * scheduler and deliver results on the main thread, adding each subscription to the view model's
 * disposables.
 */
package app.publications2

import android.net.Uri
import android.os.Bundle
import android.view.View
import app.books2.Book
import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.banner.FilterItem
import app.publications5.PublicationsHubView
import catalog.Category
import app.access.Resource
import app.publications.hub.CardClickHandler
import app.publications.hub.DeepLinkOpener
import app.publications.hub.ErrorLogger
import app.publications.hub.HubItemsMerger
import app.publications.hub.LogErrorFallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

class PublicationsListenerImpl(
    private val fragment: PublicationsFragment
) : PublicationsHubView.FilterClickListener {

    override fun onCategorySelected(category: Category, filter: NewspaperFilter) {
        fragment.applyCategoryFilter(category, filter)
    }

    override fun onCardClicked(id: String, url: String?) {
        val hubViewModel = fragment.viewModel
        val uri = Uri.parse(url)

        val resolved = hubViewModel.deepLinking.resolveDeepLink(uri)
        val cardClickHandler = CardClickHandler(hubViewModel, id)

        // The deep link is resolved on the io scheduler, and CardClickHandler runs there on
        // success. DeepLinkOpener then gets the result on the main thread, and any error goes to
        // LogErrorFallback.
        val single = resolved.doOnSuccess(cardClickHandler)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val deepLinkOpener = DeepLinkOpener(hubViewModel, url)

        val observer = ConsumerSingleObserver(deepLinkOpener, LogErrorFallback)
        single.subscribe(observer)

        // Kept in the view model's disposables, so the request can be disposed together with the
        // rest of them.
        hubViewModel.disposables.add(observer)
    }

    override fun onFilterItemSelected(item: FilterItem, view: View) {
        fragment.navigateWithFilter(item.filter, view)
    }

    override fun onBookSelected(book: Book) {
        val args = Bundle().apply {
            putString("book_id", book.getCid())
        }
        val accountManager = fragment.accountManager
        accountManager.openBookPage(fragment.routerFragment, args)
    }

    override fun onHubFilterSelected(filter: HubItem.NewspaperFilter) {
        fragment.navigateWithFilter(filter.filter, null)
    }

    /**
     * Does nothing unless the items state is a Success. Otherwise it asks for 20 featured books
     * matching the query and merges them into the items that the state held at the time of the
     * call.
     */
    override fun onFeaturedLoadMore(query: String?) {
        val viewModel = fragment.viewModel
        val resultState = viewModel.itemsState.value
        if (resultState is Resource.Success<*>) {
            val currentItems = resultState.data as List<HubItemView<*>>
            val featuredFilter = createBooksFilter(
                booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.FEATURED)
            )

            val single = (viewModel.booksRepository.searchPublications(query, 20, featuredFilter) as Single<BookPagedResult>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            val itemsMerger = HubItemsMerger(viewModel, currentItems)

            val observer = single.subscribe({ itemsMerger(it) }, { ErrorLogger(it) })

            viewModel.disposables.add(observer)
        }
    }
}
