package accounts

import functional.Action

/**
 * fragmentId 0 expects a TrialSignInPresenter target. (The gift card's branch of another version
 * is in RunnableRouterOtherBranches, out of the build.)
 */
class RunnableRouter(private val fragmentId: Int, private val target: Any) : Action {
    override fun run() {

        when (fragmentId) {
            0 -> {
                val presenter = target as TrialSignInPresenter
                presenter.analyticsTracker.trackDeleteAccount(true)
                presenter.service?.let {
                    // All documents are removed only when the service has no trial.
                    val removeAllDocuments = !it.hasTrial
                    presenter.deviceAuthorizationManager.deauthorize(it, removeAllDocuments)
                    // Authorization is cleared entirely only once no active service remains after
                    // this deauthorization.
                    if (presenter.accountRepo.value.getActiveService() == null) {
                        presenter.deviceAuthorizationManager.clearAuthorization()
                    }
                }
            }
        }

    }
}
