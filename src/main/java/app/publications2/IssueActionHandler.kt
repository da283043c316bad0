package app.publications2

import app.publications.hub.ViewModelBaseAlt

/**
 * The hub's state observer: a new state (the current service's catalog is ready, or the service
 * changed) takes the hub back to its root screen.
 */
class IssueActionHandler(private val fragment: LocalStoreHubFragment) : (ViewModelBaseAlt) -> Unit {
    override fun invoke(state: ViewModelBaseAlt) {
        fragment.popToRootChild()
    }
}
