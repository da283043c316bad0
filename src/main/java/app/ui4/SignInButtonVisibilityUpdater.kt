/*
 * Shows the splash sign-in button for true; false or null makes it INVISIBLE, and nothing happens
 * without a view.
 */
package app.ui4

import android.view.View
import com.evsanor.pressreader.android.hc.R

class SignInButtonVisibilityUpdater(private val fragment: SplashFragment) : (Boolean?) -> Unit {
	override fun invoke(visible: Boolean?) {
		val visibility = if (visible == true) View.VISIBLE else View.INVISIBLE
		fragment.view?.findViewById<View>(R.id.onboarding_sign_in_button)?.visibility = visibility
	}
}
