/*
 * Error callback for a publication selection. It logs the throwable, calls updateSelection on the
 * store with the stored flags, marks the view model as changed, pushes the publication through the
 * toggle live data, and shows an error dialog whose DeferredPublicationTask calls
 * selectPublication again.
 */
package app.discovery

import app.feed.PublicationStore
import app.model3.Publication2

class PublicationFailureHandler(
    private val repository: PublicationStore,
    private val selected: Boolean,
    private val publication: Publication2,
    private val force: Boolean,
    private val viewModel: OnboardingViewModel
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        logging.Logger.e(error)

        repository.updateSelection(selected, publication, force)

        viewModel.run {
            hasChanges = true

            // Setting the publication and then null emits the toggled item once and leaves the
            // stored value null afterwards, the same order PublicationLiveDataTask uses.
            publicationToggleLiveData.run {
                setValue(publication)
                setValue(null)
            }

            showErrorDialog(DeferredPublicationTask(viewModel, selected, publication))
        }
    }
}
