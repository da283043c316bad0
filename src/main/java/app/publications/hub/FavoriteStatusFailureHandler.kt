package app.publications.hub

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.publications.model.FavoriteStatus

/**
 * The favorite write failed: the issue's flag, toggled before the write, is turned back and the
 * screen shows the old status again, without a notification.
 */
class FavoriteStatusFailureHandler(
    private val viewModel: PublicationViewModel,
    private val issue: CatalogIssue
) : (Any?) -> Unit {
    override fun invoke(error: Any?) {
        issue.previewed = !issue.previewed
        viewModel.favoriteStatus.postValue(FavoriteStatus(issue.previewed, issue.title.orEmpty(), false))
    }
}
