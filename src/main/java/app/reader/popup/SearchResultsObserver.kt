/*
 * Feeds search results into a SearchPopup's list each time it is invoked with a Resource. Success
 * replaces the adapter's results and publication, then either applies a saved scroll distance from
 * the shared counter or jumps to the top; Error logs its message; null and other states are
 * ignored.
 */
package app.reader.popup

import app.access.Resource
import app.book.model.BookSearchResult
import app.books.adapters.BookSearchAdapter
import app.remote.CommonUtils
import io.jalbetix.androidsdk.publication.Publication
import kotlin.jvm.internal.Ref
import logging.Logger

internal class SearchResultsObserver(
    private val popup: SearchPopup,
    private val scrollCounter: Ref.IntRef,
    private val publication: Publication)  : Function1<Resource<BookSearchResult>?, Unit> {

    override fun invoke(value: Resource<BookSearchResult>?) {
        value?.let {
            when (it) {
                is Resource.Success -> {
                    val searchAdapter = popup.resultsView.adapter as BookSearchAdapter
                    searchAdapter.results = it.data
                    searchAdapter.publication = publication
                    searchAdapter.notifyDataSetChanged()
                    // A non-zero counter is applied once, 300 ms later: with 450 the list scrolls
                    // down 450 px and the counter drops to 0, so the next Success scrolls to the
                    // top.
                    if (scrollCounter.element != 0) {
                        CommonUtils.getHandler().postDelayed({
                            popup.resultsView.scrollBy(0, scrollCounter.element)
                            scrollCounter.element = 0
                        }, 300)
                    } else {
                        popup.resultsView.scrollToPosition(0)
                    }
                }
                is Resource.Error -> {
                    Logger.printer.tag("BookSearchPopup")
                    Logger.printer.print(it.message)
                }
                else -> {
                }
            }
        }
    }
}
