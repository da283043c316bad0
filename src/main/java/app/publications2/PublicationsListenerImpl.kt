package app.publications2

import android.net.Uri
import android.os.Bundle
import android.view.View
import app.books2.Book
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import app.banner.FilterItem
import app.publications5.PublicationsHubView
import catalog.Category
import app.access.Resource
import app.publications.hub.CardClickHandler
import app.publications.hub.DeepLinkOpener
import app.publications.hub.ErrorLogger
import app.publications.hub.HubItemsMerger
import app.publications.hub.LogErrorFallback

class PublicationsListenerImpl(
    private val fragment: PublicationsFragment
) : PublicationsHubView.FilterClickListener {

    override fun onCategorySelected(category: Category, filter: NewspaperFilter) {
        fragment.applyCategoryFilter(category, filter)
    }

    override fun onCardClicked(id: String, url: String?) {
        val hubViewModel = fragment.viewModel
        val uri = Uri.parse(url)

        val resolved = hubViewModel.deepLinking.resolve(uri)
        val cardClickHandler = CardClickHandler(hubViewModel, id)

        val single = lx.j_2(resolved, cardClickHandler)
            .p(ux.a_2.c)
            .j(zw.a_2.a())

        val deepLinkOpener = DeepLinkOpener(hubViewModel, url)

        val observer = fx.g_2(deepLinkOpener, LogErrorFallback)
        single.d(observer)

        b1.e_2.b(hubViewModel.disposables, observer)
    }

    override fun onFilterItemSelected(item: FilterItem, view: View) {
        fragment.navigateWithFilter(item.filter, view)
    }

    override fun onBookSelected(book: Book) {
        val args = Bundle().apply {
            // The book is passed by its cid under the "book_id" key.
            putString("book_id", book.getCid())
        }
        val accountManager = fragment.accountManager
        accountManager.openBook(fragment.routerFragment, args)
    }

    override fun onHubFilterSelected(filter: HubItem.NewspaperFilter) {
        fragment.navigateWithFilter(filter.filter, null)
    }

    override fun onFeaturedLoadMore(query: String?) {
        val viewModel = fragment.viewModel
        val resultState = viewModel.resultState.value
        // Loading more runs only after a successful result. In loading or error states the request
        // is dropped.
        if (resultState is Resource.Success<*>) {
            // The success data is taken as the current hub items. HubItemsMerger combines them
            // with the fetched page.
            val currentItems = resultState.data as List<HubItem>
            val featuredFilter = createBooksFilter(
                bookFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.FEATURED)
            )

            // Requests up to 20 featured books for the query, which may be null.
            val single = viewModel.booksRepository.search(query, 20, featuredFilter)
                .p(ux.a_2.c)
                .j(zw.a_2.a())

            val itemsMerger = HubItemsMerger(viewModel, currentItems)

            val observer = fx.g_2(itemsMerger, ErrorLogger)
            single.d(observer)

            viewModel.disposables.b(observer)
        }
    }
}
