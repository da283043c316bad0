/*
 * When run, posts a FavoriteStatus built from the issue's expired flag, its title or an empty
 * string if null, and a fixed true; postValue lets this run off the main thread.
 */
package app.publications.hub

import app.publications.hub.PublicationViewModel as PublicationDetailsViewModel

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.publications.model.FavoriteStatus

class FavoriteStatusUpdater(
    private val viewModel: PublicationDetailsViewModel,
    private val newspaper: CatalogIssue
) : io.reactivex.functions.Action {
    override fun run() {
        viewModel.favoriteStatus.postValue(
            FavoriteStatus(
                newspaper.expired,
                newspaper.title.orEmpty(),
                true
            )
        )
    }
}
