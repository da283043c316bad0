package settingsdi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di4.ViewModelFactory
import app.publications.hub.ProviderFactory
import autotranslate.AutoTranslateViewModel
import events.EventRegistry
import javax.inject.Provider

/**
 * The settings screens' view models, built from the app component: the auto-translation settings
 * model (ProviderFactory kind 1: translation pairs repository and analytics).
 */
class SettingsComponent private constructor(app: app.di4.AppComponent) {

    /** The view model factory the settings fragments read. */
    val providerMap: Provider<ViewModelProvider.Factory>

    init {
        @Suppress("UNCHECKED_CAST")
        val autoTranslate = ProviderFactory(
            Provider { app.autoTranslationRepository },
            Provider { app.analyticsTracker },
            1
        ) as Provider<ViewModel>
        val factory = ViewModelFactory(mapOf<Class<out ViewModel>, Provider<ViewModel>>(AutoTranslateViewModel::class.java to autoTranslate))
        providerMap = Provider { factory }
    }

    companion object {
        /** Built on first use from the app component AppInitializer registered. */
        @JvmStatic
        val component: SettingsComponent by lazy { SettingsComponent(EventRegistry.component!!) }
    }
}
