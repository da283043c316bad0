/*
 * Exposes DefaultBooksRepository.searchPublications as a three-argument function and moves
 * maxResults from first to second place when forwarding.
 */
package app.book.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterInvoker(val owner: DefaultBooksRepository): Function3<Int, String, NewspaperFilter, Any> {
    override fun invoke(maxResults: Int, query: String, filter: NewspaperFilter) =
        owner.searchPublications(query, maxResults, filter)
}
