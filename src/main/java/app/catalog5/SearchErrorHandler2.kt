/*
 * Handles a failed article search. Only if the articles live data still holds the loading value
 * from when the search began, it sets an error with the localized server-contact message. The
 * throwable's own text is not used.
 */
package app.catalog5

import app.access.Resource
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

internal class SearchErrorHandler2 constructor(
    private val state: SearchViewModel,
    private val loadingRef: Resource.Loading<ArticlesSearchResult>?,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val live = state.articlesLivedata
        // When loadingRef is null, this matches only if the live data value is also null.
        if(live.value == loadingRef)
            live.value = Resource.Error(AppContainer.instance.appContext.getString(R.string.error_contacting_server), true)

    }
}
