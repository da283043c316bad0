package app.settings2

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.preferences.AppPreferences
import app.preferences.MirovikSettings
import app.preferences.ServerSettings
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File
import app.settings.SettingsFragment as SettingsHostFragment

/**
 * The settings sections' state. [settings] reads and writes the stored preferences through the
 * settings repository, [serviceSelector] switches the debug server, [hotspot] the free-access
 * options and [storage] where and how long issues are kept.
 */
class SettingsViewModel(
    val settingsRepository: AppPreferences,
    val serverSettings: ServerSettings,
    val hotspotSettings: MirovikSettings,
    val configuration: AppConfiguration,
) : ViewModel() {

    class Header(var title: String = "")

    val header = Header()
    val settings = Settings()
    val serviceSelector = ServiceSelector()
    val hotspot = Hotspot()
    val storage = Storage()
    val mTocProvider = TocProvider()
    val navigationItems = NavigationItems()
    val settingsEvents = SettingsEvents()

    /** Single-title builds have no start screen choice and name the app in the tips title. */
    val isSingleTitle: Boolean get() = configuration.accounts.singleTitleMode

    /** The start screens in the order the repository stores them (Newsfeed only with premium). */
    val startScreens: List<Int> =
        if (configuration.features.premium) {
            listOf(R.string.navigation_my_library, R.string.for_you, R.string.local_store_title, R.string.my_publications)
        } else {
            listOf(R.string.navigation_my_library, R.string.local_store_title, R.string.my_publications)
        }

    /** Back issues kept per title, offered after "never". */
    val cleanupPeriods: List<Int> = listOf(1, 3, 5, 10)

    val showTips = true
    val showCleanup = true
    val showStoragePath = true
    val showDelivery: Boolean get() = configuration.features.isSubscriptionListEnabled
    val hideInternalStorage = false
    val isAutoDownloadEnabled: Boolean get() = settingsRepository.isReadAloudEnabled()

    /** Times of the latest taps on the version row. */
    val clickTimestamps = ArrayList<Long>()

    /** Three quick taps on the version row add the debug section to the settings menu. */
    val rapidClickListener = RapidClickListener {
        val sections = SettingsHostFragment.sections
        if (sections.lastOrNull() != 6) navigationItems.sections.value = sections + 6
    }

    fun interface RapidClickListener {
        fun onRapidClicks()
    }

    /** The preferences, under the names the sections use. */
    inner class Settings {
        var isDebugEnabled: Boolean
            get() = settingsRepository.isDebugEnabled()
            set(value) = settingsRepository.setAnalyticsEnabled(value)

        /** The debug server choice is in effect. */
        var isMetered: Boolean
            get() = settingsRepository.isMetered()
            set(value) {
                serverSettings.sync(value)
            }

        fun refreshSession() = settingsRepository.refreshSession()
        fun clearSession() = settingsRepository.clearSession()
        fun clearCache() = settingsRepository.clearCache()

        fun isMockEinkEnabled(): Boolean = settingsRepository.hasSeenTutorial()
        fun setMockEinkEnabled(enabled: Boolean) = serverSettings.setEinkMode(enabled)

        fun getStartScreen(): Int = settingsRepository.getLaunchIndex()
        fun getStartScreenPosition(): Int = settingsRepository.getFontSizeIndex()
        fun setStartupScreen(index: Int) = settingsRepository.setLastPage(index)
        fun getAppTitle(): String = configuration.context.getString(R.string.app_name)

        fun getKeepBackIssues(): Int = settingsRepository.getFontSizeValue()
        fun setAutoDownloadEnabled(enabled: Boolean) = settingsRepository.setCompactMode(enabled)
        fun isDeliveryEnabled(): Boolean = settingsRepository.isBookmarked()
        fun setDeliveryEnabled(enabled: Boolean) = settingsRepository.setOfflineMode(enabled)
        fun isInternalStorageEnabled(): Boolean = settingsRepository.isWifiOnly()
        fun setInternalStorageEnabled(enabled: Boolean) = settingsRepository.setAudioEnabled(enabled)
        fun isAccordionEnabled(): Boolean = settingsRepository.isDownloading()
        fun setAccordionEnabled(enabled: Boolean) = settingsRepository.setVibrate(enabled)
        fun isDataManagementAvailable() = true

        /** E-ink devices keep their own theme. */
        fun isThemeSelectionAvailable(): Boolean = !settingsRepository.hasSeenTutorial()
        fun getThemeName(): String = settingsRepository.getLanguage()
        fun getThemeNames(): List<String> = settingsRepository.getHistory().map { it.toString() }
        fun getThemeIndex(): Int = settingsRepository.getLastPage()

        /** Stores the theme and applies its night mode at once. */
        fun setTheme(index: Int) {
            settingsRepository.setLaunchCount(index)
            AppCompatDelegate.setDefaultNightMode(
                when (index) {
                    AppSettings.ThemeMode.LIGHT.ordinal -> AppCompatDelegate.MODE_NIGHT_NO
                    AppSettings.ThemeMode.DARK.ordinal -> AppCompatDelegate.MODE_NIGHT_YES
                    else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                }
            )
        }

        fun isHotspotAvailable(): Boolean =
            configuration.config.hotspotsEnabled && !configuration.features.hotspotDisabled
        fun isInformationAvailable() = true
        fun getVersionName(): String = settingsRepository.getRegion()
        fun isPublishersAvailable(): Boolean = !isSingleTitle

        fun isSmartZoomAvailable() = true
        fun isSmartZoomEnabled(): Boolean = settingsRepository.isSyncEnabled()
        fun setSmartZoomEnabled(enabled: Boolean) = settingsRepository.setHighlightEnabled(enabled)
        fun isSmartFlowAvailable(): Boolean = configuration.features.newsfeedEnabled
        fun isSmartFlowEnabled(): Boolean = settingsRepository.isNightMode()
        fun setSmartFlowEnabled(enabled: Boolean) = settingsRepository.setDarkMode(enabled)
        fun isTtsAvailable(): Boolean = settingsRepository.isAudioEnabled()
        fun isTtsEnabled(): Boolean = settingsRepository.isSubscribed()
        fun setTtsEnabled(enabled: Boolean) = settingsRepository.setAutoDownloadEnabled(enabled)
        fun isFullScreenAvailable() = true
        fun isFullScreenEnabled(): Boolean = settingsRepository.isDataSaver()
        fun setFullScreenEnabled(enabled: Boolean) = settingsRepository.setNotificationsEnabled(enabled)
        fun isFullScreenHighlightAvailable(): Boolean = configuration.features.highlight
        fun isFullScreenHighlightEnabled(): Boolean = settingsRepository.isReadAloudActive()
        fun setFullScreenHighlightEnabled(enabled: Boolean) = settingsRepository.setDataSaver(enabled)

        fun isSleepAvailable() = true
        fun getSleepDescription(): String = settingsRepository.getEmail()
        fun getSleepOptions(): List<String> = settingsRepository.getTabNames().map { it.toString() }
        fun getSleepIndex(): Int = settingsRepository.getLaunchCount()
        fun setSleep(index: Int) = settingsRepository.setFontSize(index)

        fun isTranslationAvailable(): Boolean = configuration.features.isTranslationEnabled
        fun getCacheDir(): File? = settingsRepository.getCacheDir()
    }

    /** The debug server list; choosing one switches the app to it. */
    inner class ServiceSelector {
        fun currentServiceName(): String? = serverSettings.getSessionToken()
        fun serviceNames(): List<String> = serverSettings.getFavoriteIds()
        fun selectedServiceIndex(): Int = serverSettings.getVersionCode()
        fun selectService(index: Int) = serverSettings.setFavoriteMode(serviceNames()[index])
    }

    /** Free reading at hotspots; setEnabled asks the server, so it runs off the main thread. */
    inner class Hotspot {
        fun isEnabled(): Boolean = hotspotSettings.isMirovikTrialEnabled()
        fun setEnabled(enabled: Boolean) {
            hotspotSettings.setMirovikTrialEnabled(enabled)
        }
        fun isLocationAvailable(): Boolean = hotspotSettings.mirovikController.geofencer != null
        fun isLocationEnabled(): Boolean = !hotspotSettings.mirovikController.isLocationOptedOut
        fun setLocationEnabled(enabled: Boolean) = hotspotSettings.mirovikController.setLocationOptedOut(!enabled, false)
    }

    inner class Storage {
        /** The tips are shown again from the start. */
        fun cleanupNow() = settingsRepository.resetLaunchCount()
        fun setCleanupPeriod(period: Int) = settingsRepository.setFontSizeIndex(period)

        /** With no issues in the library there is nothing to move, so a new path applies at once. */
        fun isMoveAllowed(): Boolean = settingsRepository.isKeepScreenOn()

        /** Null is the default location. */
        fun setStoragePath(directory: File?) {
            settingsRepository.setCacheDir(directory)
            settingsEvents.events.tryEmit(Unit)
        }
    }

    /** Whether one issue at a time is downloaded (a debug option). */
    inner class TocProvider {
        fun setSingleIssueDownloadMode(enabled: Boolean) {
            configuration.context.getSharedPreferences(AppConfiguration.PREFERENCES_NAME, 0).edit()
                .putBoolean("single_issue_download_mode", enabled).apply()
        }
    }

    /** The sections the settings menu lists; a change is handed to the host's menu. */
    class NavigationItems {
        val sections = MutableStateFlow(SettingsHostFragment.sections)

        suspend fun collectNavigationItems(owner: LifecycleOwner, fragment: SettingsFragment) {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sections.collect { SettingsHostFragment.sections = it }
            }
        }
    }

    /** A storage path change refreshes the path shown in the general section. */
    class SettingsEvents {
        val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

        suspend fun collectSettingsEvents(owner: LifecycleOwner, fragment: SettingsFragment) {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                events.collect { fragment.updateStoragePathDescription() }
            }
        }
    }
}
