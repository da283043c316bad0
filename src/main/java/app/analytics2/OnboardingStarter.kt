/*
 * When invoked, starts remote config loading and ignores its timeout. It reports the landing tab,
 * onboarding flag and error to the callback through LandingTabCallback.
 */
package app.analytics2

import android.content.Context
import com.evsanor.pressreader.android.MainActivity

class OnboardingStarter(
    activity: MainActivity,
    val callback: (Int, Boolean, Throwable?) -> Unit,
    val owner: OnboardingConfig
) : (Long) -> Unit {
    val context: Context = activity

    override fun invoke(timeout: Long) {
        OnboardingConfig.initRemoteConfig(OnboardingConfig(), context,
            LandingTabCallback(callback, owner))
    }
}
