package app.publications4

import androidx.lifecycle.LifecycleOwner
import app.publications.hub.PublicationViewModel
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

/**
 * The paged details view's cleanup: stops following the view model's local issues for this
 * lifecycle owner (the next rebuild observes again).
 */
class PublicationDetailsLambda(
    private val view: PublicationDetailsView,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: PublicationViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.localIssues.removeObservers(lifecycleOwner)
    }
}
