package app.account3

import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import oauth.SocialProvider

internal class AuthCallback(private val fragment: AccountDetailsFragment) : SocialProvider.Callback {

    override fun showError(message: String) {
        fragment.showErrorAlert(fragment.getString(R.string.error_dialog_title), null)
    }

    /**
     * The action is always sent. Account sync runs only when the provider asks for it.
     */
    override fun onAuthSuccess(authKey: String, shouldSyncAccount: Boolean) {
        fragment.sendAction(AccountAction.HandleSuccessLogout)
        if (shouldSyncAccount) AppContainer.instance.profileProvider.syncAccount(fragment.routerFragment, null)
    }
}
