package app.account3

import io.reactivex.functions.Action
import app.publications.hub.PublicationsHubViewModel

/**
 * DispatchRunnable's PublicationsHubViewModel fallback, moved out unchanged: it clears
 * isBannerLoading, a member of another version. Nothing hands DispatchRunnable a kind above 3. Kept
 * out of the build (README, left-out list).
 */
class DispatchRunnableOtherBranches(val kind: Int, val target: Any?) : Action {
    override fun run() {
        when (kind) {
            else -> {
                val viewModel = target as PublicationsHubViewModel
                viewModel.isBannerLoading.value = false
            }
        }
    }
}
