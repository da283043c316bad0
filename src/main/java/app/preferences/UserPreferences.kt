package app.preferences

import app.factories.AppSettings
import app.remote.PreloadCache
import catalog.CatalogManager
import com.evsanor.pressreader.android.core.ServiceManager
import app.auth.AuthorizationManager
import java.io.File
import java.util.ArrayList

/**
 * The settings screen's preferences (AppPreferences) over the app settings' stored values. The
 * interface's member names are not the settings' names; each member stores the setting the
 * settings screen (app.settings2.SettingsViewModel) reads or writes through it, under the key
 * AppSettings keeps it in. Members no caller uses keep a value of their own under their name.
 */
class UserPreferences(
    private val settings: AppSettings,
    private val serviceManager: ServiceManager,
    private val authorizationManager: AuthorizationManager
) : AppPreferences {

    private val prefs get() = settings.prefs

    private fun flag(key: String, default: Boolean) = prefs.getBoolean(key, default)
    private fun setFlag(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** The start screens' stored names in the order the settings screen lists them. */
    private val startScreenNames: List<String>
        get() = if (settings.configuration.features.premium) listOf("MyLibrary", "Newsfeed", "LocalStore", "MyPublications")
        else listOf("MyLibrary", "LocalStore", "MyPublications")

    // Debug section: the debug mode flag (also the custom server switch) and the session/cache commands.
    override fun isDebugEnabled(): Boolean = settings.isDebugMode
    override fun setAnalyticsEnabled(enabled: Boolean) = setFlag("debug_mode", enabled)
    override fun isMetered(): Boolean = settings.isDebugMode
    override fun refreshSession() {
        serviceManager.currentService?.let { CatalogManager.obtainCatalog(it, true) }
    }
    override fun clearSession() {
        authorizationManager.deauthorize(serviceManager.currentService, false)
    }
    override fun clearCache() {
        PreloadCache.cache?.evictAll()
    }
    override fun hasSeenTutorial(): Boolean = settings.isEinkMode()

    // Start screen.
    override fun getLaunchIndex(): Int = startScreenNames.indexOf(settings.getUserStartActivity())
    override fun getFontSizeIndex(): Int = getLaunchIndex().coerceAtLeast(0)
    override fun setLastPage(page: Int) {
        startScreenNames.getOrNull(page)?.let { settings.setUserStartActivity(it, false) }
    }

    // Back issues kept (auto cleanup; below 1 = never).
    override fun getFontSizeValue(): Int = settings.getAutoCleanup()
    override fun setFontSizeIndex(index: Int) {
        prefs.edit().putInt("auto_cleanup", index).apply()
    }

    // Downloads.
    override fun isReadAloudEnabled(): Boolean = flag("auto_download", true)
    override fun setCompactMode(enabled: Boolean) = setFlag("auto_download", enabled)
    override fun isBookmarked(): Boolean = flag("auto_delivery", false)
    override fun setOfflineMode(enabled: Boolean) = settings.setIxnoTor(enabled, true)
    override fun isWifiOnly(): Boolean = flag("internal_storage", false)
    override fun setAudioEnabled(enabled: Boolean) = setFlag("internal_storage", enabled)
    override fun isDownloading(): Boolean = settings.showAccordionAuto
    override fun setVibrate(enabled: Boolean) {
        settings.showAccordionAuto = enabled
        setFlag("show_accordion_auto", enabled)
    }

    // Theme.
    override fun getLanguage(): String = getHistory().getOrNull(settings.theme)?.toString() ?: ""
    override fun getHistory(): ArrayList<*> = ArrayList(settings.getThemeLabels().toList())
    override fun getLastPage(): Int = settings.theme
    override fun setLaunchCount(count: Int) {
        settings.theme = count
        prefs.edit().putInt("theme", count).apply()
    }

    override fun getRegion(): String = settings.deviceInfo.versionName

    // Reading.
    override fun isSyncEnabled(): Boolean = settings.singleTapZoom
    override fun setHighlightEnabled(enabled: Boolean) {
        settings.singleTapZoom = enabled
        setFlag("single_tap_zoom", enabled)
    }
    override fun isNightMode(): Boolean = settings.isNewArticleView()
    override fun setDarkMode(enabled: Boolean) = setFlag("new_article_view", enabled)
    override fun isAudioEnabled(): Boolean = true
    override fun isSubscribed(): Boolean = settings.isUseLocalTts()
    override fun setAutoDownloadEnabled(enabled: Boolean) = setFlag("use_local_tts", enabled)
    override fun isDataSaver(): Boolean = flag("full_screen", false)
    override fun setNotificationsEnabled(enabled: Boolean) = setFlag("full_screen", enabled)
    override fun isReadAloudActive(): Boolean = settings.showHighlightFullScreen
    override fun setDataSaver(enabled: Boolean) {
        settings.showHighlightFullScreen = enabled
        setFlag("show_highlight_full_screen", enabled)
    }

    // Screen sleep.
    override fun getEmail(): String = settings.getPostponeSleepLabels()[settings.getPostponeSleepIndex()]?.toString() ?: ""
    override fun getTabNames(): ArrayList<*> = ArrayList(settings.getPostponeSleepLabels().toList())
    override fun getLaunchCount(): Int = settings.getPostponeSleepIndex()
    override fun setFontSize(size: Int) {
        val value = AppSettings.POSTPONE_SLEEP_VALUES.getOrNull(size) ?: return
        settings.postponeSleep = value
        prefs.edit().putLong("postpone_sleep", value).apply()
    }

    // Storage.
    override fun getCacheDir(): File? = settings.mSelectedDir
    override fun setCacheDir(dir: File?) {
        settings.mSelectedDir = dir
        prefs.edit().putString("selected_dir", dir?.absolutePath ?: "").apply()
    }
    /** The tips are shown again from the start. */
    override fun resetLaunchCount() {
        settings.mTipsPrefs.edit().clear().apply()
    }
    override fun isKeepScreenOn(): Boolean = true

    // Members no caller uses: each keeps its own value.
    override fun getUserToken(): String = prefs.getString("user_token", "") ?: ""
    override fun setCredentials(user: String?, token: String?) {
        prefs.edit().putString("user_name", user).putString("user_token", token).apply()
    }
    override fun resetPreferences() = prefs.edit().clear().apply()
    override fun logout() = clearSession()
    override fun setRegion(region: String?) = prefs.edit().putString("region", region).apply()
    override fun isFirstRun(): Boolean = flag("first_run", true)
    override fun isFirstLaunch(): Boolean = isFirstRun()
    override fun isPremium(): Boolean = settings.hasFullAccess()
    override fun isLoggedIn(): Boolean = serviceManager.currentService?.isAuthorized() == true
    override fun isTablet(): Boolean = flag("tablet", false)
    override fun isVibrateEnabled(): Boolean = flag("vibrate", false)
    override fun isCompactMode(): Boolean = settings.isCompactMode()
    override fun isHighlightEnabled(): Boolean = flag("highlight", true)
    override fun isOfflineMode(): Boolean = flag("offline_mode", false)
    override fun isAutoDownloadEnabled(): Boolean = isReadAloudEnabled()
    override fun isConnected(): Boolean = true
    override fun isLandscape(): Boolean = false
    override fun isPaywallShown(): Boolean = flag("paywall_shown", false)
    override fun isRated(): Boolean = flag("rated", false)
    override fun markRated() = setFlag("rated", true)
    override fun isRouterOpen(): Boolean = false
    override fun isSearchOpen(): Boolean = false
    override fun isTutorialShown(): Boolean = flag("tutorial_shown", false)
    override fun isUpdateAvailable(): Boolean = false
    override fun clearHistory() = prefs.edit().remove("history").apply()
}
