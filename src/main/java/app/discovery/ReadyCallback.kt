/*
 * Callback for an incoming service pair. While either repository on the view model is still null,
 * it starts the view model with the pair's first element and loads the current section; once both
 * are set, later pairs do nothing.
 */
package app.discovery

import app.reader.toolbar.ServicePair

class ReadyCallback(private val viewModel: OnboardingViewModel) : (ServicePair) -> Unit {
    override fun invoke(pair: ServicePair) {
        viewModel.run {
            if (interestsRepo == null || publicationsRepo == null) {
                start(pair.first)
                loadCurrentSection()
            }
        }
    }
}
