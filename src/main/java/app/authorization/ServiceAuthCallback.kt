/*
 * Handles a successful device authorization for the chosen social provider. It reports a sign-up
 * or a login to analytics depending on rememberSignedIn, then dismisses the fragment's progress
 * and passes RESULT_OK back through handleResult.
 */
package app.authorization

import android.app.Activity
import app.auth.DeviceAuthorizer.AuthCallback
import com.evsanor.pressreader.android.core.Service
import oauth.SocialProvider

class ServiceAuthCallback(
    private val rememberSignedIn: Boolean,
    private val fragment: AuthorizationFragment,
    private val provider: SocialProvider,
    private val service: Service
) : AuthCallback {
    override fun onAuthorized(
        service: Service?,
        isSocial: Boolean,
        isExistingSession: Boolean
    ) {
        fragment.apply {
            if (rememberSignedIn)
                viewModel.analyticsService.onSignUp(provider.id)
            else if (!rememberSignedIn)
                // Passes the service given to the constructor, not the nullable service the
                // callback receives.
                viewModel.analyticsService.onLogin(
                    this@ServiceAuthCallback.service,
                    provider.id
                )
            dismissProgress()
            handleResult(Activity.RESULT_OK, rememberSignedIn)
        }
    }
}
