/*
 * Runnable that replays an interest selection on the view model later, using the interest and
 * selected flag it was built with.
 */
package app.discovery

import app.model3.Interest

class DeferredInterestTask(
    private val interest: Interest,
    private val viewModel: OnboardingViewModel,
    private val selected: Boolean
) : Runnable {
    override fun run() {
        viewModel.selectInterest(interest, selected)
    }
}
