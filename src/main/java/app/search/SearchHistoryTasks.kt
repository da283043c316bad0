package app.search

import app.catalog5.SearchHistoryService
import app.di4.AppContainer
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import search.SearchHistoryClearer

/** Work on the stored search history (full_text_search_history). */
object SearchHistoryTasks {
    /** Deletes every stored search of the history, on an IO thread. */
    @JvmStatic
    fun clear(history: SearchHistoryService): Completable =
        Completable.fromAction(SearchHistoryClearer(AppContainer.instance().searchHistory))
            .subscribeOn(Schedulers.io())
}
