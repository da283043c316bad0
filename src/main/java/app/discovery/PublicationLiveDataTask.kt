package app.discovery

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Action
import app.model3.Publication2

internal class PublicationLiveDataTask(val viewModel: OnboardingViewModel, val publication: Publication2) : Action {
    override fun run() {
        val viewModel = viewModel
        val publication = publication
        // Marks onboarding as changed, then sets the publication and then null, in that
        // order.
        viewModel.hasChanges = true
        val p: MutableLiveData<Publication2?> = viewModel.publicationToggleLiveData
        p.setValue(publication)
        p.setValue(null)
    }
}
