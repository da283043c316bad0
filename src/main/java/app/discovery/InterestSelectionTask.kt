/*
 * Rx Action run after an interest selection. It adds the interest on the view model, then reports
 * the interest's name to the view model's tracker: as added when selected is true, as removed
 * otherwise.
 */
package app.discovery

import io.reactivex.functions.Action
import app.model3.Interest

class InterestSelectionTask internal constructor(
    private val interest: Interest,
    private val viewModel: OnboardingViewModel,
    private val selected: Boolean
) : Action {
    override fun run() {
        viewModel.addInterest(interest)
        val tracker = viewModel.tracker
        val name = interest.name
        if (selected) {
            tracker.onInterestAdded(name)
        } else {
            tracker.onInterestRemoved(name)
        }
    }
}
