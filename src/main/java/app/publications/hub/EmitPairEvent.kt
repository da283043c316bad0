/*
 * Maps trial eligibility into an OpenFreeTrial action holding the trial-eligible and
 * premium-available flags, in that order, and sends it to the hub.
 */
package app.publications.hub

import app.trial.UserTrialEligibility

class EmitPairEvent(private val viewModel: PublicationsHubViewModel) : Function1<UserTrialEligibility, Unit> {
    override fun invoke(flags: UserTrialEligibility) {
        val action = PublicationsHubViewModel.HubAction.OpenFreeTrial(
            flags.isTrialEligible,
            flags.isPremiumAvailable
        )

        viewModel.sendAction(action)
    }
}
