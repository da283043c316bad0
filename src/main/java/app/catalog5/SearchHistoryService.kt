package app.catalog5

import app.di4.AppContainer
import app.search.ui.HistoryItem
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** Reads the stored search history (full_text_search_history, which SearchHistoryRecorder writes). */
class SearchHistoryService {
    /** Earlier searches that start with [query] (all of them for ""), newest first, at most [limit]. */
    fun getRecentSearches(limit: Int, query: String): Single<List<HistoryItem>> =
        Single.fromCallable {
            AppContainer.instance().getSearchIndex().suggest(query).take(limit).map { HistoryItem(it.term) }
        }.subscribeOn(Schedulers.io())

    /** The history is read from the database on every request, so no copy is held that could go stale. */
    fun invalidate() {}
}
