/*
 * Names the remote config keys and starts a three-step Firebase chain: apply settings, fetch, then
 * activate, with each step's listener starting the next. Each path calls the completion callback
 * once, with null after activation succeeds or with the exception of the first step that fails.
 * Before the chain starts, a user property records whether onboarding can be supported at all.
 */
package app.analytics2

import android.content.Context
import app.factories.AppConfiguration
import app.factories.RemoteConfigManager2
import app.di4.AppContainer as AppServices
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit

class OnboardingConfig {
    /**
     * Both values are read from the app container once, when the object is built.
     */
    val appConfiguration: AppConfiguration = AppServices.getInstance().getAppConfiguration()
    val appConfigurationRepository: RemoteConfigManager2 =
        AppServices.getInstance().appConfigurationOnlineRepository

    object RemoteConfigHolder {
        fun getInstance2(): FirebaseRemoteConfig {
            return FirebaseRemoteConfig.getInstance()
        }
    }

    /**
     * The strings are the remote config parameter names, and LandingTab maps to a key with a
     * different name.
     */
    enum class RemoteConfigKey(val value: String) {
        OnboardingEnabled("onboarding_enabled"),
        SignInTexts("signin_texts"),
        OnboardingBannerTexts("onboarding_banner_texts"),
        LandingTab("initial_app_panel"),
        PublicationDetailsSubscribeButtonText(
            "publication_details_subscribe_button_text"),
        AutoTranslationFlows("auto_translation_flows");
    }

    val isOnboardingEnabled: Boolean get() = Companion.isOnboardingEnabled

    fun initRemoteConfig(context: Context, onComplete: (Throwable?) -> Unit) = initRemoteConfig(this, context, onComplete)

    companion object {
        fun initRemoteConfig(self: OnboardingConfig, context: Context, onComplete: (Throwable?) -> Unit) {
            val configuration = self.appConfiguration
            val mode = configuration.mode
            // Onboarding is supported only when the configuration enables it and the mode is not
            // restricted, managed or embedded. Any one of those three modes forces "false".
            val onboardingSupported = configuration.onboarding.enabled &&
                !mode.isRestricted && !mode.isManaged && !mode.isEmbedded
            AnalyticsEvents.AnalyticsHelper.getAnalytics(context).setUserProperty(
                AnalyticsEvents.AnalyticsKey.OnboardingSupported.value, if (onboardingSupported) "true" else "false")

            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
            // Five minutes, or 300 seconds, must pass between fetches that go to the server. A
            // fetch inside that window is served from the cache.
            settingsBuilder.setMinimumFetchIntervalInSeconds(TimeUnit.MINUTES.toSeconds(5))
            // A fetch that waits longer than 4 seconds fails, and that failure reaches onComplete
            // through ActivateCompleteListener.
            settingsBuilder.setFetchTimeoutInSeconds(4L)
            val settings = settingsBuilder.build()
            firebaseRemoteConfig.setConfigSettingsAsync(settings)
                .addOnCompleteListener(FetchCompleteListener(firebaseRemoteConfig, onComplete, self))
        }

        // Reads the boolean flag from the activated values first, then from the defaults.
        val isOnboardingEnabled: Boolean
            get() {
                val remoteConfig = RemoteConfigHolder.getInstance2()
                val key = RemoteConfigKey.OnboardingEnabled.value
                // A value that is neither true nor false in either source reads as false.
                return remoteConfig.getBoolean(key)
            }
    }
}
