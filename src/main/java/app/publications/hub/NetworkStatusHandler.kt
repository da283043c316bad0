/*
 * On a true network flag it loads search results. On false it posts the network error string as
 * the presenter's title; postValue lets this run off the main thread.
 */
package app.publications.hub

import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer

class NetworkStatusHandler(private val presenter: SearchViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) {
            presenter.loadSearchResults()
        } else {
            presenter.title.postValue(
                AppContainer.instance().appContext.getString(
                    R.string.error_network_error
                )
            )
        }
    }
}
