/*
 * Runnable that later calls selectPublication on the view model with the publication and selected
 * flag captured at construction.
 */
package app.discovery

import app.model3.Publication2

class DeferredPublicationTask(
    private val viewModel: OnboardingViewModel,
    private val selected: Boolean,
    private val publication: Publication2
) : Runnable {
    override fun run() {
        viewModel.selectPublication(publication, selected)
    }
}
