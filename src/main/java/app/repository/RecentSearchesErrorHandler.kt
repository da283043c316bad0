package app.repository

import app.access.Resource
import app.catalog5.SearchViewModel
import logging.Logger
import io.reactivex.functions.Consumer

/**
 * Marks the repository's recent searches as failed (retryable, keeping the last list) when the
 * history request errors.
 */
class RecentSearchesErrorHandler(private val repository: SearchViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.e(error)
        repository.historyResult = Resource.Error(error.message ?: "", true, repository.historyResult.data)
    }
}
