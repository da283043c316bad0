/*
 * Reacts to a finished personalization step: when a permission was already requested or the
 * DESTINATION_SCREEN_LOCAL_STORE service is enabled, it marks the permission as requested, turns
 * on the loading state and reports the onboarding result for the Publications tab.
 */
package app.publications.hub

import analytics3.ReaderEventListener.HomeTab
import analytics3.ReaderEventListener.OfferAction
import analytics3.ReaderEventListener.OnboardingStep
import app.di4.AppContainer
import app.reader.toolbar.AccountState

internal class PersonalizationCompletedHandler(
    private val viewModel: PublicationsHubViewModel,
) : (AccountState) -> Unit {

    override fun invoke(p1: AccountState) {
        // The AccountState argument is not read, and only these two checks decide.
        if (
            viewModel.permissionRequested ||
            AppContainer.instance().serviceRegistry.isEnabled("DESTINATION_SCREEN_LOCAL_STORE")
        ) {
            viewModel.permissionRequested = true
            viewModel.isLoadingLive.value = true
            viewModel.trackingManager.onOnboardingResult(
                OnboardingStep.PersonalizationCompleted,
                OfferAction.Presented,
                HomeTab.Publications
            )
        }
    }
}
