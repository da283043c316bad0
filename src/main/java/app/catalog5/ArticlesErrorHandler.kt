/*
 * Turns a failed article search into an error carrying the server-contact message. The error is
 * shown only while the articles LiveData still holds the loading state that this search set.
 */
package app.catalog5

import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import app.access.Resource
import app.di4.AppContainer

class ArticlesErrorHandler(
    private val viewModel: SearchViewModel,
    private val loading: Resource.Loading<ArticlesSearchResult>
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // If a newer search or result has already replaced this loading value, the late failure is
        // dropped.
        if (viewModel.articlesLivedata.value == loading) {
            val message = AppContainer.instance().appContext.getString(R.string.error_contacting_server)
            viewModel.articlesLivedata.value = Resource.Error(message, true)
        }
    }
}
