package app.catalog5

import app.access.Resource
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R

/** Error side of a publications page request (SearchResultsPublicationsAdapter): like SearchErrorHandler2 for articles. */
internal class SearchFailureHandler constructor(
    private val repository: PublicationsSearchViewModel,
    private val loadingRef: Resource<*>?,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val live = repository.results
        // Only the request whose loading value is still current turns it into an error.
        if (live.value == loadingRef)
            live.value = Resource.Error(AppContainer.instance.appContext.getString(R.string.error_contacting_server), true)
    }
}
