/*
 * Flow fragment that shows search results for a query, optionally scoped to a service. On attach
 * it reports a feed section opened with the query text. When its view is created it fills the
 * search view with the query, builds a home feed adapter over a search feed, and titles the screen
 * as search results.
 */
package app.flow2

import android.content.Context
import android.os.Bundle
import android.view.View
import app.talverex.ViewMode
import app.di4.AppContainer
import app.feed2.HomeFeedAdapter
import app.homefeed.SearchFeed
import search.SearchQuery
import analytics3.ReaderEventListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R

class SearchFragment(
    service: Service?,
    params: SearchQuery
) : FlowFragment() {
    private val searchMode = ViewMode.Search
    private val service: Service?
    private val params: SearchQuery

    /**
     * Always reports Search mode, the same value handed to the feed adapter.
     */
    override fun getDataSource(): ViewMode {
        return searchMode
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppContainer.getInstance().lifecycleTracker.openFeedSection(
            requireActivity(), params.text, ReaderEventListener.FeedSection.ForYou
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)


        // Passing false puts the query text in the field without submitting it, so no new search
        // starts here.
        searchView.setQuery(params.text, false)

         // The service may be null; it is passed to the feed unchanged along with the query.
         val feed = SearchFeed(service, params)
         val callbacks = feedCallbacks
         val pdfDocumentController = articlePreviewViewModel.pdfDocumentController

         val viewModel = articlePreviewViewModel;
        feedAdapter = HomeFeedAdapter(feed, callbacks, pdfDocumentController, viewModel.layoutSettings, searchMode, null)

        recyclerView?.adapter = adapter
        setTitle(getString(R.string.search_results))
        // Keeps the search view expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false)
    }

    init {
        this.service = service
        this.params = params
    }
}
