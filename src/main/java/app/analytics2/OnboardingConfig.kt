package app.analytics2

import android.content.Context
import app.factories.AppConfiguration
import app.factories.RemoteConfigManager2
import app.di4.AppContainer as AppServices
import java.util.concurrent.TimeUnit

class OnboardingConfig {
    /**
     * Both are taken from the AppServices singleton once, when the object is built.
     */
    val appConfiguration: AppConfiguration = AppServices.getInstance().getAppConfiguration()
    val appConfigurationRepository: RemoteConfigManager2 =
        AppServices.getInstance().getAppConfigurationOnlineRepository()

    object RemoteConfigHolder {
        fun getInstance2(): if_.c_2 {
            return if_.c_2.c()
        }
    }

    /**
     * The string values are the remote parameter names and must match them exactly. LandingTab is
     * read as "initial_app_panel".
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

    companion object {
        fun initRemoteConfig(self: OnboardingConfig, context: Context, onComplete: (Throwable?) -> Unit) {
            val configuration = self.appConfiguration
            val mode = configuration.mode
            // Supported only if onboarding is enabled and the mode is not restricted, managed or
            // embedded. The flag is stored as the string "true" or "false".
            val onboardingSupported = configuration.onboarding.enabled &&
                !mode.isRestricted && !mode.isManaged && !mode.isEmbedded
            AnalyticsEvents.AnalyticsHelper.getAnalytics(context).setUserProperty(
                AnalyticsEvents.AnalyticsKey.OnboardingSupported.value, if (onboardingSupported) "true" else "false")

            val firebaseRemoteConfig = if_.c_2.c()
            val settingsBuilder = if_.d_2.a_2()
            // 5 minutes, passed as 300 seconds.
            settingsBuilder.a(TimeUnit.MINUTES.toSeconds(5))
            settingsBuilder.a = 4L
            val settings = if_.d_2(settingsBuilder)
            // Starts the chain: FetchCompleteListener, then ActivateCompleteListener, then
            // OnboardingTaskHandler. onComplete is called once, either with null or with the
            // failing step's error.
            rb.j_2.c(if_.b_2(firebaseRemoteConfig, settings), firebaseRemoteConfig.b)
                .c(FetchCompleteListener(firebaseRemoteConfig, onComplete, self))
        }

        // Reads the boolean flag from the activated values first, then from the defaults.
        val isOnboardingEnabled: Boolean
            get() {
                val remoteConfig = RemoteConfigHolder.getInstance2()
                val key = RemoteConfigKey.OnboardingEnabled.value
                val handler = remoteConfig.g
                val activatedCache = handler.c
                val activatedValue = jf.j_2.d(activatedCache, key)
                val falsePattern = jf.j_2.f
                val truePattern = jf.j_2.e
                // A value that matches neither pattern is not taken as false. It falls through to
                // the defaults.
                if (activatedValue != null) {
                    if (truePattern.matcher(activatedValue).matches()) {
                        // handler.a is called only when an activated value matched. A default
                        // match skips it.
                        handler.a(jf.j_2.b(activatedCache), key)
                        return true
                    }
                    if (falsePattern.matcher(activatedValue).matches()) {
                        handler.a(jf.j_2.b(activatedCache), key)
                        return false
                    }
                }
                val defaultValue = jf.j_2.d(handler.d, key)
                if (defaultValue != null) {
                    if (truePattern.matcher(defaultValue).matches()) {
                        return true
                    }
                    if (falsePattern.matcher(defaultValue).matches()) {
                        return false
                    }
                }
                // Reached when neither source holds a usable value, and the result is false.
                jf.j_2.e(key, "Boolean")
                return false
            }
    }
}
