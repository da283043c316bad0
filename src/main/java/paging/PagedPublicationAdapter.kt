package paging

import android.graphics.Point
import androidx.lifecycle.LifecycleOwner
import app.publications.hub.PublicationViewModel
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsAdapter
import io.reactivex.disposables.CompositeDisposable

/**
 * The publication-details grid fed page by page from the view model's local issues (the issue-date
 * tab); paged tells the details view which kind of adapter it holds.
 */
class PagedPublicationAdapter(
    pageSize: Point,
    subscription: CompositeDisposable,
    lifecycleOwner: LifecycleOwner,
    viewModel: PublicationViewModel,
    showTitle: Boolean
) : PublicationDetailsAdapter(pageSize, subscription, lifecycleOwner, viewModel, showTitle, NewspaperFilter.Mode.All, true, false) {

    var paged = false
}
