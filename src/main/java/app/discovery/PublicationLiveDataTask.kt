package app.discovery

import androidx.lifecycle.a0_2
import io.reactivex.functions.Action
import app.model3.Publication2

internal class PublicationLiveDataTask(val viewModel: OnboardingViewModel, val publication: Publication2) : Action {
    override fun run() {
        val viewModel = viewModel
        val publication = publication
        // Marks onboarding as changed, then passes the publication and then null to k, in that
        // order.
        viewModel.hasChanges = true
        val p: a0_2<Publication2> = viewModel.publicationToggleLiveData
        p.k(publication)
        p.k(null)
    }
}
