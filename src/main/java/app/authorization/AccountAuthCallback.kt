/*
 * Reacts to a successful device authorization by moving the account view model to a
 * hide-loading-and-finish state, passing along whether an email-consent prompt may still be shown.
 */
package app.authorization

import app.auth.DeviceAuthorizer
import com.evsanor.pressreader.android.core.Service

internal class AccountAuthCallback(
    private val accountViewModel: AccountViewModel,
    private val allowAskEmailConsent: Boolean
) : DeviceAuthorizer.AuthCallback {
    override fun onAuthorized(
        service: Service?,
        isUserLoginCompleted: Boolean,
        showLogoutAsLabel: Boolean
    ) {
        accountViewModel.setState(
            AccountState.HideLoadingAndFinish(
                false,
                allowAskEmailConsent
            )
        )
    }
}
