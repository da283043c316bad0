/*
 * Syncs the activity's onboarding experiment state with a computed upgrade state and, on a change
 * to upgraded, shows onboarding unless it has already been shown.
 */
package app.actions2

import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity

class UpgradeStateAction(private val activity: MainActivity) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        val isUpgraded = p1 as Boolean
        // A non-null second value skips all work, and the state is updated only when it differs
        // from the registry's current value.
        if (p2 == null) {
            val nextIsUpgrade = MainActivity.canShowUpgradeDialog(activity, isUpgraded)
            if (nextIsUpgrade != AppContainer.instance().serviceRegistry.isOnboardingExperiment()) {
                activity.setOnboardingExperimentState(nextIsUpgrade)
                if (nextIsUpgrade && !activity.isFinishing &&
                    !AppContainer.instance().serviceRegistry.preferences.getBoolean("onboarding_upgraded_shown", false)
                ) {
                    activity.showOnboardingScreen(true)
                }
            }
        }
    }

}
