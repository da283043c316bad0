// Stand-in for Google Sign-In (a sign-in service, not rebuilt): the "google" provider signs in
// through the service's own external-auth web flow (BaseAuthProvider) instead of the Google SDK.
package auth

import app.auth2.BaseAuthProvider
import com.evsanor.pressreader.android.R

class GoogleAuthProvider : BaseAuthProvider("google", "Google", "Continue with Google") {

    override fun getIconRes() = R.drawable.ic_google

    override fun getBackgroundColorRes() = R.color.google_login_bg

    override fun getTextColorRes() = R.color.colorOnPrimary
}
