/*
 * Error callback for an interest selection. It logs the throwable, then calls setInterestSelected
 * on the repository with the stored selected and force flags, adds the interest back on the view
 * model, and shows an error dialog.
 */
package app.discovery

import app.model3.Interest
import app.book.repository.InterestsRepository

class InterestFailureHandler(
    private val repository: InterestsRepository,
    private val selected: Boolean,
    private val interest: Interest,
    private val force: Boolean,
    private val viewModel: OnboardingViewModel
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        logging.Logger.e(error)

        repository.setInterestSelected(selected, interest, force)

        viewModel.run {
            addInterest(interest)

            // The dialog gets a DeferredInterestTask, so its action calls selectInterest again
            // with the same interest and flag.
            showErrorDialog(DeferredInterestTask(interest, viewModel, selected))
        }
    }
}
