package app.actions

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import app.actions2.OnboardingStatusHandler
import app.dialogs3.GiftedIssueCampaignFragment
import app.di4.AppContainer
import app.feed.OnboardingStatusController
import radio.RadioFragment
import app.registration.ui.RegistrationFragment
import app.textview.TextViewDialog
import com.evsanor.pressreader.android.MainActivity
import oauth.OAuthDialog

/**
 * Runs one of several small actions, chosen by [kind], against [target].
 */
class ActionRunnable(@JvmField val kind: Int, @JvmField val target: Any) : Runnable {

	/**
	 * Each kind casts target to its own type, so a mismatched target throws ClassCastException.
	 */
	override fun run() {
		// Any kind outside 0 to 5 is treated as an OAuthDialog to cancel.
		when (kind) {
			0 -> {
				val bar = target as ContentLoadingProgressBar
				// The delayed show of the bar.
				bar.visibility = View.VISIBLE
			}
			1 -> {
				val activity = target as MainActivity
				// Nothing runs once the activity is finishing.
				if (!activity.isFinishing) {
					activity.pendingAction = null
					// Reset comes before the check so it starts from a cleared state.
					OnboardingStatusController.state.reset()
					val service = AppContainer.get().serviceManager().activeService()
					val handler = OnboardingStatusHandler(activity)
					OnboardingStatusController.check(service, activity.contentHost, handler)
				}
			}
			2 -> (target as RegistrationFragment).close()
			3 -> (target as GiftedIssueCampaignFragment).progressView.visibility = View.GONE
			4 -> (target as RadioFragment).finishCancelled()
			5 -> {
				val bridge = target as TextViewDialog.JsBridge
				val sharer = AppContainer.get().articleSharer
				val dialog = bridge.dialog
				sharer.share(dialog.activity, dialog.service, null)
			}
			else -> (target as OAuthDialog).cancel()
		}
	}
}
