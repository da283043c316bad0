package app.remote

import app.publications.hub.PublicationsHubViewModel
import functional.Action

/**
 * TaskRunner's kind 2, moved out unchanged: it updates hub feature flags this version's
 * PublicationsHubViewModel does not have, and no caller selects kind 2. Kept out of the build.
 */
class TaskRunnerOtherBranches(
    private val groupIndex: Int,
    private val service: Any?
) : Action {
    override fun run() {
        when (groupIndex) {
            2 -> {
                (service as PublicationsHubViewModel).featureFlags.update(false)
            }
        }
    }
}
