/*
 * Implements AppPreferences by sending each getter and setter to one of four places: the read-only
 * AppConfiguration flags and features, the AppSettings object and its SharedPreferences stores,
 * the library catalog, or the translation repository. Setters that mirror a cached AppSettings
 * field assign the field first and then persist the same value with apply(). In-memory reads
 * therefore see the change before the asynchronous disk write ends. Start-tab indices map to names
 * through tabNames, which is fixed by the premium feature at construction. The only local state is
 * debugOverride, which setAnalyticsEnabled and markRated change and isDebugEnabled reads.
 */
package app.preferences

import android.content.SharedPreferences
import app.access.TaskExecutor
import app.article.AutoTranslationRepository
import app.events.Event
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.factories.DeviceInfo
import app.library.ArticleRefreshTask
import app.library.MyLibraryCatalog
import logging.Logger
import app.rx.SubjectHolder
import text.BidiTextHelper
import java.io.File

class LibrarySettings(
    val userSettings: AppSettings,
    val appConfiguration: AppConfiguration,
    val myLibraryCatalog: MyLibraryCatalog,
    translationRepository: AutoTranslationRepository,
    val generalInfo: DeviceInfo
) : AppPreferences {
    /**
     * When true, isDebugEnabled reports true whatever the stored debug mode is. It is kept only in
     * memory, so every new instance starts at false.
     */
    private var debugOverride = false

    /**
     * The list is chosen once at construction, so the same index names different tabs by tier:
     * index 1 is "Newsfeed" for premium and "LocalStore" otherwise. setLastPage, getFontSizeIndex
     * and getLaunchIndex all rely on this order.
     */
    private val tabNames: List<String> =
        if (appConfiguration.features.premium) {
            listOf(
                "MyLibrary",
                "Newsfeed",
                "LocalStore",
                "MyPublications"
            )
        } else {
            listOf(
                "MyLibrary",
                "LocalStore",
                "MyPublications"
            )
        }

    private val translationRepository: AutoTranslationRepository

    /**
     * The constructor parameter is not a property, so the private field is assigned here; only
     * isTutorialShown reads it.
     */
    init {
        this.translationRepository = translationRepository
    }

    override fun isAutoDownloadEnabled(): Boolean {
        return appConfiguration.features.autoDownload
    }

    /**
     * Only the stored "use_local_tts" flag is written; unlike setNotificationsEnabled, no
     * in-memory AppSettings field is set.
     */
    override fun setAutoDownloadEnabled(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("use_local_tts", enabled).apply()
    }

    override fun getUserToken(): String {
        return appConfiguration.userToken
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        // isDataSaver reads this field, so it sees the new value at once, before the preference
        // write below completes.
        userSettings.singleTapZoom = enabled
        userSettings.prefs.edit().putBoolean("single_tap_zoom", enabled).apply()
    }

    /**
     * getOrNull yields null for a theme outside the label range, and toString() on null gives
     * "null". The method never throws, but with three labels and theme 5 it returns the text
     * "null".
     */
    override fun getLanguage(): String = userSettings.getThemeLabels().getOrNull(userSettings.theme).toString()

    override fun setDarkMode(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("new_article_view", enabled).apply()
    }

    override fun setOfflineMode(enabled: Boolean) {
        userSettings.setIxnoTor(enabled, true)
    }

    /**
     * The keys are removed before initOnboardingFlags runs. apply() updates the in-memory
     * preference map at once, so that call already sees them absent. Event(0) is then posted to
     * SubjectHolder subscribers.
     */
    override fun clearSession() {
        userSettings.statePrefs
            .edit()
            .remove("show_onboarding_experiment_state")
            .remove("need_show_onboarding")
            .remove("is_onboarding_passed")
            .apply()

        userSettings.initOnboardingFlags()
        SubjectHolder.post(Event(0))
    }

    override fun isOfflineMode(): Boolean {
        return appConfiguration.offlineMode.enabled
    }

    override fun setFontSize(index: Int) {
        // An index outside POSTPONE_SLEEP_VALUES throws here, before the field or the preference
        // is changed.
        val value: Long = AppSettings.POSTPONE_SLEEP_VALUES.get(index).toLong()
        userSettings.postponeSleep = value
        userSettings.prefs.edit().putLong("postpone_sleep", value).apply()
    }

    override fun resetPreferences() {
        userSettings.prefs.edit().putBoolean("debug_rate", true).apply()
    }

    override fun logout() {
        // The refresh task runs on the shared executor; this returns at once and drops the
        // submitted task's handle.
        TaskExecutor.DEFAULT_EXECUTOR.submit(ArticleRefreshTask(myLibraryCatalog))
    }

    override fun getRegion(): String {
        return generalInfo.versionName
    }

    override fun setAnalyticsEnabled(enabled: Boolean) {
        debugOverride = enabled
    }

    override fun isFirstRun(): Boolean {
        return appConfiguration.flags.firstRun
    }

    override fun isPremium(): Boolean {
        return appConfiguration.features.premium
    }

    override fun isLoggedIn(): Boolean {
        return appConfiguration.flags.loggedIn
    }

    /**
     * Always returns exactly the first six postpone-sleep labels; if fewer than six exist, the
     * indexing throws.
     */
    override fun getTabNames(): ArrayList<String> {
        val labels = userSettings.getPostponeSleepLabels()
        return ArrayList<String>(6).apply {
            for (i in 0 until 6) {
                add(labels[i].toString())
            }
        }
    }

    override fun isSyncEnabled(): Boolean {
        // Defaults to true when "smart_zoom" was never stored; setHighlightEnabled writes this
        // key.
        return userSettings.prefs.getBoolean("smart_zoom", true)
    }

    override fun isTablet(): Boolean {
        return appConfiguration.flags.tablet
    }

    override fun getEmail(): String {
        // Same null-to-"null" behaviour as getLanguage, using the postpone-sleep index instead of
        // the theme.
        return userSettings.getPostponeSleepLabels().getOrNull(userSettings.getPostponeSleepIndex()).toString()
    }

    override fun isWifiOnly(): Boolean {
        return userSettings.prefs.getBoolean("PressReader.UseInternalMemory", false)
    }

    override fun getLastPage(): Int {
        return userSettings.theme
    }

    override fun isKeepScreenOn(): Boolean {
        // True only when the catalog's copied item list is empty.
        return myLibraryCatalog.copyItems().isEmpty()
    }

    override fun isVibrateEnabled(): Boolean {
        val accessFlags: AppConfiguration.AccessFlags = appConfiguration.accessFlags
        // True only when both connected and rated are false; isPaywallShown computes the same
        // expression.
        return !accessFlags.connected && !accessFlags.rated
    }

    override fun isAudioEnabled(): Boolean {
        return appConfiguration.flags.audio
    }

    /**
     * Does the same three removals as clearSession but skips initOnboardingFlags. It then sets
     * both banner dates to Long.MIN_VALUE and posts Event(2). Each editor's apply() commits on its
     * own.
     */
    override fun clearCache() {
        userSettings.statePrefs
            .edit()
            .remove("show_onboarding_experiment_state")
            .remove("need_show_onboarding")
            .remove("is_onboarding_passed")
            .apply()
        userSettings.statePrefs
            .edit()
            .putLong("start_show_try_onboarding_banner_date", Long.MIN_VALUE)
            .apply()
        userSettings.statePrefs
            .edit()
            .putLong("start_banner_rotation_date", Long.MIN_VALUE)
            .apply()

        SubjectHolder.post(Event(2))
    }

    override fun setRegion(country: String) {
        val prefs = userSettings.prefs
        // Only the exact literal "reset" removes the stored country; any other value, including an
        // empty string, is stored through BidiTextHelper.
        if ("reset".equals(country)) {
            prefs
                .edit()
                .remove("subscription_country")
                .apply()
        } else {
            BidiTextHelper.putString(prefs, "subscription_country", country)
        }
    }

    override fun hasSeenTutorial(): Boolean {
        return userSettings.isEinkMode()
    }

    override fun getFontSizeValue(): Int {
        return userSettings.getAutoCleanup()
    }

    override fun isCompactMode(): Boolean {
        // Both flags must be set; compactMode alone is not enough.
        return appConfiguration.flags.compactModeAvailable && appConfiguration.flags.compactMode
    }

    override fun isHighlightEnabled(): Boolean {
        return appConfiguration.features.highlight
    }

    override fun setCompactMode(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("data_access_wifi", enabled).apply()
    }

    override fun isReadAloudEnabled(): Boolean {
        return userSettings.isDataAccessWifi
    }

    override fun setHighlightEnabled(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("smart_zoom", enabled).apply()
    }

    override fun isNightMode(): Boolean {
        return userSettings.isNewArticleView()
    }

    /**
     * Returns the in-memory directory rather than the "selected_dir" preference and may be null;
     * setCacheDir keeps the two in step.
     */
    override fun getCacheDir(): File? {
        val dir = userSettings.mSelectedDir
        return dir
    }

    override fun isSubscribed(): Boolean {
        return userSettings.isUseLocalTts()
    }

    override fun setLastPage(index: Int) {
        // A negative or too-large index falls back to "MyLibrary". For example, index 3 on a
        // non-premium build, where there are only three tabs, stores "MyLibrary".
        var startActivity = tabNames.getOrNull(index) ?: "MyLibrary"
        userSettings.setUserStartActivity(startActivity, true)
    }

    override fun isUpdateAvailable(): Boolean {
        return appConfiguration.flags.updateAvailable
    }

    override fun isConnected(): Boolean {
        return appConfiguration.accessFlags.connected
    }

    override fun refreshSession() {
        // Mode 0 is Context.MODE_PRIVATE; every entry in the "Hotspot" file is cleared, not just
        // one key.
        val prefs = userSettings.context.getSharedPreferences("Hotspot", 0)
        prefs.edit().clear().apply()
    }

    override fun isRated(): Boolean {
        return appConfiguration.accessFlags.rated
    }

    override fun isDownloading(): Boolean {
        return userSettings.showAccordionAuto
    }

    override fun isDebugEnabled(): Boolean {
        // The in-memory override wins over the stored debug mode.
        if (debugOverride) {
            return true
        }
        val debugMode: Boolean = userSettings.isDebugMode
        return debugMode
    }

    override fun isMetered(): Boolean {
        val meteredNetworksDebug: Boolean = userSettings.isDebugMode
        return meteredNetworksDebug
    }

    /**
     * Picks the stored type from the text, trying Long, then Float, then Boolean, then String.
     * "42" becomes Long 42 and "1.5" becomes Float 1.5. "TRUE" becomes Boolean true and "yes"
     * stays a String. A String result logs both parse failures. Because the stored type follows
     * the value, later reading the key with another typed getter throws ClassCastException.
     */
    override fun setCredentials(key: String, value: String) {
        val prefs = userSettings.prefs
        try {
            val longValue = java.lang.Long.parseLong(value)
            prefs.edit().putLong(key, longValue).apply()
        } catch (e: NumberFormatException) {
            Logger.log(e)
            try {
                val floatValue = java.lang.Float.parseFloat(value)
                prefs.edit().putFloat(key, floatValue).apply()
            } catch (e: NumberFormatException) {
                Logger.log(e)
                // Only "true"/"false" are stored as booleans, anything else as a string
                if (value.equals("true", ignoreCase = true) || value.equals("false", ignoreCase = true)) {
                    val valueB = java.lang.Boolean.parseBoolean(value)
                    prefs.edit().putBoolean(key, valueB).apply()
                } else {
                    prefs.edit().putString(key, value).apply()
                }
            }
        }
    }

    override fun isReadAloudActive(): Boolean {
        return userSettings.showHighlightFullScreen
    }

    override fun isPaywallShown(): Boolean {
        val accessFlags: AppConfiguration.AccessFlags = appConfiguration.accessFlags
        return !accessFlags.connected && !accessFlags.rated
    }

    override fun setVibrate(enabled: Boolean) {
        // isDownloading reads this field, so it changes before the preference is written.
        userSettings.showAccordionAuto = enabled
        userSettings.prefs.edit().putBoolean("show_accordion_auto", enabled).apply()
    }

    override fun getLaunchCount(): Int {
        return userSettings.getPostponeSleepIndex()
    }

    override fun clearHistory() {
        val editor: SharedPreferences.Editor = userSettings.prefs.edit()
        // Inverts the stored value, treating a missing key as true, so the first call stores
        // false. The read and write are not one atomic step.
        editor.putBoolean("screen_lock", !userSettings.prefs.getBoolean("screen_lock", true))
        editor.apply()
    }

    override fun getHistory(): ArrayList<String> {
        // Always returns exactly the first three theme labels; fewer labels make the indexing
        // throw.
        val labels = userSettings.getThemeLabels()
        return ArrayList<String>(3).apply {
            for (i in 0 until 3) {
                add(labels[i].toString())
            }
        }
    }

    override fun setLaunchCount(theme: Int) {
        // Writes only on change; getLastPage returns this same theme value.
        if (userSettings.theme != theme) {
            userSettings.theme = theme
            userSettings.prefs
                .edit()
                .putInt("theme", theme)
                .apply()
        }
    }

    override fun isTutorialShown(): Boolean {
        return translationRepository.hasAnyTypeEnabled()
    }

    override fun isRouterOpen(): Boolean {
        return appConfiguration.flags.routerOpen
    }

    override fun setAudioEnabled(enabled: Boolean) {
        userSettings.prefs.edit().putBoolean("PressReader.UseInternalMemory", enabled).apply()
    }

    override fun markRated() {
        // Flips the override, so two calls restore the earlier state.
        debugOverride = !debugOverride
    }

    override fun setFontSizeIndex(autoCleanup: Int) {
        // The value is stored only when it differs, but the catalog refresh below runs on every
        // call.
        if (autoCleanup != userSettings.getAutoCleanup()) {
            userSettings.prefs
                .edit()
                .putInt("auto_cleanup", autoCleanup)
                .apply()
        }
        myLibraryCatalog.refreshAsync()
    }

    override fun resetLaunchCount() {
        // Clears every entry in the tips preferences.
        userSettings.mTipsPrefs.edit().clear().apply()
    }

    override fun getFontSizeIndex(): Int {
        val tabName: String? = userSettings.getUserStartActivity()
        // Gives -1 when no start tab is stored or the name is not in tabNames. An example is
        // "Newsfeed" stored while tabNames is the non-premium list.
        return tabNames.indexOf(tabName)
    }

    override fun getLaunchIndex(): Int {
        // Same lookup as getFontSizeIndex.
        val tabName: String? = userSettings.getUserStartActivity()
        return tabNames.indexOf(tabName)
    }

    override fun isFirstLaunch(): Boolean {
        return appConfiguration.flags.firstLaunch
    }

    override fun isDataSaver(): Boolean {
        return userSettings.singleTapZoom
    }

    override fun isLandscape(): Boolean {
        return appConfiguration.flags.landscape
    }

    override fun setDataSaver(enabled: Boolean) {
        userSettings.showHighlightFullScreen = enabled
        userSettings.prefs.edit().putBoolean("show_highlight_full_screen", enabled).apply()
    }

    override fun isSearchOpen(): Boolean {
        return appConfiguration.features.search
    }

    override fun isBookmarked(): Boolean {
        return userSettings.prefs.getBoolean("auto_delivery", false)
    }

    override fun setCacheDir(file: File?) {
        // A non-null file is stored by its absolute path; null removes the key so both views stay
        // empty together.
        userSettings.mSelectedDir = file
        val prefs = userSettings.prefs
        if (file != null) {
            prefs
                .edit()
                .putString("selected_dir", file.absolutePath)
                .apply()
        } else {
            prefs
                .edit()
                .remove("selected_dir")
                .apply()
        }
    }
}
