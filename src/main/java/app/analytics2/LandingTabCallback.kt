/*
 * Turns a completion error into a callback that reports the landing tab, the onboarding flag and
 * the error.
 */
package app.analytics2

class LandingTabCallback(
    val callback: (Int, Boolean, Throwable?) -> Unit,
    val owner: OnboardingConfig,
) : (Any?) -> Unit {

    override fun invoke(error: Any?) {
        val exception = error as Throwable?
        val landingTab = OnboardingConfig.RemoteConfigHolder.getInstance2().getLong(
            OnboardingConfig.RemoteConfigKey.LandingTab.value).toInt()
        val isOnboardingEnabled = OnboardingConfig.isOnboardingEnabled
        callback.invoke(landingTab, isOnboardingEnabled, exception)
    }
}
