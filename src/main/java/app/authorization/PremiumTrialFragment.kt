package app.authorization

import app.auth.DeviceAuthorizer

/**
 * Progress of a device authorization started from the account screen: the view model shows its
 * loading state while the authorizer works and hides it when the authorizer ends.
 */
internal class PremiumTrialFragment(private val viewModel: AccountViewModel) : DeviceAuthorizer.AuthProgressListener {
    override fun onStart() {
        viewModel.setState(AccountState.ShowLoading)
    }

    override fun onEnd() {
        viewModel.setState(AccountState.HideLoading)
    }
}
