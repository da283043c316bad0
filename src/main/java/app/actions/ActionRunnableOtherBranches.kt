package app.actions

import app.actions2.OnboardingStatusHandler
import app.di4.AppContainer
import app.feed.OnboardingStatusController
import com.evsanor.pressreader.android.MainActivity

/**
 * ActionRunnable's kind 1, moved out unchanged: it reads another version's members
 * (MainActivity.pendingAction/contentHost, OnboardingStatusController.state/check). Nothing hands
 * ActionRunnable kind 1. Kept out of the build (README, left-out list).
 */
class ActionRunnableOtherBranches(@JvmField val kind: Int, @JvmField val target: Any) : Runnable {

	override fun run() {
		when (kind) {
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
		}
	}
}
