package app.publications2

import app.access.Resource
import com.evsanor.pressreader.android.publications.view.PublicationsListView

/**
 * Loads the next page of book results when the list asks for more: only for a book filter with a
 * next page, and not while a page is still loading.
 */
class PublicationsListListener(private val fragment: PublicationsListFragment) : PublicationsListView.Listener {

    override fun onLoadMore(view: PublicationsListView) {
        val viewModel = fragment.viewModel
        val token = viewModel.nextPageToken ?: return
        if (viewModel.isBookFilter() && viewModel.resultLiveData.value !is Resource.Loading) {
            viewModel.loadSearchPage(token)
        }
    }
}
