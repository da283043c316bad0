/*
 * Relays a social provider's sign-in result to the account fragment: an error shows a generic
 * titled alert and ignores message, and success refreshes the account, then syncs it when asked.
 */
package app.account3

import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import oauth.SocialProvider

internal class AuthCallback(private val fragment: AccountDetailsFragment) : SocialProvider.AuthCallback {

    override fun onError(message: String) {
        fragment.showErrorAlert(fragment.getString(R.string.error_dialog_title), null)
    }

    override fun onSuccess(authKey: String, shouldSyncAccount: Boolean) {
        fragment.sendAction(AccountAction.RefreshAction)
        if (shouldSyncAccount) AppContainer.instance.profileProvider.syncAccount(fragment.routerFragment, null)
    }
}
