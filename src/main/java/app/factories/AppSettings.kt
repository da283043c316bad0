package app.factories

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import app.article.LanguagePair
import app.book.style.LineHeight
import io.jalbetix.androidsdk.navigator.TextAlignment
import app.di4.AppContainer
import display.DisplayUtils
import logging.Logger
import app.reader.toolbar.IxnoTorChangedEvent
import app.reader.trial.CompositePromoProvider
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.hc.R
import java.io.File

/**
 * Centralized app preferences aggregator.
 *
 * Holds references to the various SharedPreferences in use and exposes the
 * values used by UI and business logic (theme, fonts, newspaper view, onboarding, etc.).
 *
 * @param context Application context
 * @param configuration App configuration container
 * @param deviceInfo Device metadata helper
 */
class AppSettings(
    val context: Context,
    val configuration: AppConfiguration,
    val deviceInfo: DeviceInfo
) {

    enum class ThemeMode {
        LIGHT,
        DARK,
        SYSTEM
    }

    companion object {
        val POSTPONE_SLEEP_VALUES: LongArray = longArrayOf(0, 15000, 30000, 60000, 120000, 300000)
        /**
         * Evaluated once, when the companion object is first initialized.
         */
        val ACCORDION_DEFAULT: Boolean = DisplayUtils.screenSize > 3
        val FONT_SIZES: IntArray = intArrayOf(75, 100, 125, 150, 175, 225)
    }

    /** Prefs storing main UI/state values. */
    val mPrefs: SharedPreferences = context.getSharedPreferences(AppConfiguration.PREFERENCES_NAME, 0)
    /** The main prefs under the names other classes read them by. */
    val prefs: SharedPreferences get() = mPrefs
    val preferences: SharedPreferences get() = mPrefs
    /** The authority of the app's FileProvider (the manifest declares it as <package>.fileprovider). */
    @JvmField val providerAuthority: String = context.packageName + ".fileprovider"
    /** Prefs storing one-time tips flags. */
    val mTipsPrefs: SharedPreferences = context.getSharedPreferences("tips", 0)
    /** Prefs for newspaper view related config (double page mode, etc.). */
    val newspaperViewPrefs: SharedPreferences = context.getSharedPreferences("newspaper_view", 0)
    /** Prefs for volatile state (onboarding, auto-translation, etc.). */
    val statePrefs: SharedPreferences = context.getSharedPreferences("state", 0)

    /** The reader keeps the system status bar shown (the tablet navigation panel leaves room for it). */
    @JvmField var statusBarVisible = true

    /** Whether to show highlight full screen. */
    var showHighlightFullScreen: Boolean =
        mPrefs.getBoolean("show_highlight_full_screen", true)

    /** Push registration identifier (for notifications). */
    var pushId: String = mPrefs.getString("push_id", "")!!

    /**
     * The default 300000 is the last entry of POSTPONE_SLEEP_VALUES.
     */
    var postponeSleep: Long = mPrefs.getLong("postpone_sleep", 300000L)
    var singleTapZoom: Boolean =
        mPrefs.getBoolean("single_tap_zoom", configuration.reader.singleTapZoom)
    /**
     * An empty stored path means no directory is selected.
     */
    var mSelectedDir: File? = mPrefs.getString("selected_dir", "")!!.let { path ->
        if (TextUtils.isEmpty(path)) null else File(path)
    }

    var showAccordionAuto: Boolean =
        mPrefs.getBoolean("show_accordion_auto", ACCORDION_DEFAULT)

    var theme: Int = mPrefs.getInt("theme", configuration.appearance.theme)

    /** Preferred book font family id. */
    var booksFontFamily: String = mPrefs.getString("books_font_family", "default")!!

    /**
     * Preferred font size percentage for Books, one of {75,100,125,150,175,225}.
     */
    var booksFontSize: Int = mPrefs.getInt("books_font_size", 125)

    /** UI reading mode preference for Books. */
    var booksReadingMode: String = mPrefs.getString("books_reading_mode", "day")!!

    /** Spread mode preference for Books. */
    var booksSpreadMode: String = mPrefs.getString("books_spread_mode", "auto")!!

    var booksTextAlignment: String = mPrefs.getString("books_text_alignment", TextAlignment.LEFT.name)!!

    val booksLineHeight: Float = mPrefs.getFloat("books_line_height", LineHeight.MEDIUM.getValue())

    val einkMode: Boolean = mPrefs.getBoolean("eink_mode", false)

    /** Whether the app is debuggable or configured for debugging. */
    val isDebug: Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 ||
                configuration.debug

    fun setRequestUserInfo(requestUserInfo: Boolean) {
        mPrefs.edit().putBoolean("request_user_info", requestUserInfo).apply()
    }

    /** Records how the user signed in ("email" after a registration). */
    fun setAuthMethod(method: String) {
        mPrefs.edit().putString("auth_method", method).apply()
    }

    /** Moves the books font size the given number of steps through [FONT_SIZES]. */
    fun changeFontSize(i: Int) {
        // An unknown stored size gives index -1, so a step of +1 lands on 75. Example: 125 is
        // index 2, so +1 gives 150, and -3 gives -1, which is ignored. The range 0..5 matches the
        // six entries of FONT_SIZES.
        val currentIndex = (0..5).firstOrNull { FONT_SIZES[it] == booksFontSize } ?: -1
        val newIndex = currentIndex + i
        if (newIndex !in 0..5) return

        val newSize = FONT_SIZES[newIndex]
        // The field and the stored value are updated together, so later reads of booksFontSize see
        // the new size without reloading prefs.
        if (booksFontSize != newSize) {
            booksFontSize = newSize
            mPrefs.edit().putInt("books_font_size", newSize).apply()
        }
    }

    /**
     * einkMode is a snapshot taken at construction. This reads the live pref and uses the snapshot
     * only as its default.
     */
    fun isEinkMode(): Boolean = mPrefs.getBoolean("eink_mode", einkMode)

    /** Compact (phone) layouts: available on phones and switched on in the configuration. */
    fun isCompactMode(): Boolean = configuration.flags.compactModeAvailable && configuration.flags.compactMode

    /** Supplements are downloaded automatically with their title (the configuration's auto-download feature). */
    val supplementsAutomationEnabled: Boolean get() = configuration.features.autoDownload

    /** The configuration asks for the older layouts. */
    fun isLegacyLayout(): Boolean = configuration.flags.legacy

    /** Web content opens without the app's toolbar. */
    val isToolbarHidden: Boolean get() = configuration.shareSettings.hideToolbar

    fun isNavigationIconTintDisabled(): Boolean = configuration.navigation.iconTintDisabled

    /** The hub's filters open from one drop-down filter button (an arrow in a selectable frame). */
    fun isFilterButtonShown(): Boolean = configuration.catalog.filterButton

    /** The drop-down filter button flips its arrow and shows as selected while its popup is open. */
    val isFilterButtonHighlighted: Boolean get() = configuration.catalog.filterButton

    /** Dialogs draw list dividers and a bordered background where the configuration has dividers. */
    fun isDialogBorderEnabled(): Boolean = configuration.isListDividerEnabled()

    /** Cleared by a screen that runs without the registry's services (editing personal info). */
    var isEnabled: Boolean = true

    /** Onboarding destination flags (e.g. DESTINATION_SCREEN_LOCAL_STORE), set when onboarding ends. */
    fun getFlag(key: String): Boolean = statePrefs.getBoolean("onboarding_destination_$key", false)

    fun isEnabled(key: String): Boolean = getFlag(key)

    fun setFlag(key: String, value: Boolean) {
        statePrefs.edit().putBoolean("onboarding_destination_$key", value).apply()
    }

    /** Onboarding finished: marks it passed and sets the flag of the chosen destination, if any. */
    fun updateOnboarding(destinationId: String?, passed: Boolean) {
        statePrefs.edit().putBoolean("is_onboarding_passed", passed).apply()
        if (destinationId != null) setFlag(destinationId, true)
    }

    /** A search result interest / book was opened (SearchResultsArticlesAdapter). */
    fun setInterestOpened(opened: Boolean) {
        statePrefs.edit().putBoolean("interest_opened", opened).apply()
    }

    fun setBookOpened(opened: Boolean) {
        statePrefs.edit().putBoolean("book_opened", opened).apply()
    }

    /** A sign-in provider's directive ("1") was handled. */
    fun setDirectiveHandled(handled: Boolean) {
        statePrefs.edit().putBoolean("directive_handled", handled).apply()
    }

    /** The last trial answer and purchase state stored for the app; both false until stored. */
    fun isTrialEligible(): Boolean = statePrefs.getBoolean("trial_eligible", false)

    fun isPurchased(): Boolean = statePrefs.getBoolean("app_purchased", false)

    /** Stores the current version with its install time and resets the last ask time. */
    fun saveCurrentVersionInstalledTime() {
        // Stored as "versionName|millis". The last ask time is reset in a separate write.
        mPrefs.edit().putString(
            "current_version_installed_time",
            "${deviceInfo.versionName}|${System.currentTimeMillis()}"
        ).apply()
        mPrefs.edit().putLong("current_version_last_time_ask", 0L).apply()
    }

    /**
     * Updates rotation timestamps for start screen banners.
     */
    fun updateBannerRotation() {
        val now = System.currentTimeMillis()
        val bannerRotation = statePrefs.getLong("start_banner_rotation_date", 0L)

        // On first run the onboarding banner date and the rotation date both get the same next
        // value.
        if (bannerRotation == 0L) {
            val nextRotation = nextBannerRotation()
            statePrefs.edit().putLong(
                "start_show_try_onboarding_banner_date", nextRotation
            ).apply()
            statePrefs.edit().putLong("start_banner_rotation_date", nextRotation).apply()
        } else if (now > bannerRotation) {
            val nextRotation = nextBannerRotation()
            statePrefs.edit().putLong("start_banner_rotation_date", nextRotation)
                .apply()

            val trialBannerDate = statePrefs.getLong("start_show_trial_banner_date", 0L)
            val onboardingBannerDate =
                statePrefs.getLong("start_show_try_onboarding_banner_date", 0L)
            // Each rotation postpones the banner whose date is earlier, which leaves the other one
            // eligible. Equal dates postpone the trial banner.
            if (isOnboardingExperiment() && !isOnboardingPassed() &&
                now > trialBannerDate && now > onboardingBannerDate
            ) {
                if (trialBannerDate > onboardingBannerDate) {
                    statePrefs.edit().putLong(
                        "start_show_try_onboarding_banner_date",
                        nextRotation
                    ).apply()
                } else {
                    statePrefs.edit().putLong(
                        "start_show_trial_banner_date",
                        nextRotation
                    ).apply()
                }
            }
        }

        // The active promo is cleared on every call, whichever branch ran.
        val appContainer = AppContainer.getInstance()
        (appContainer.promoProvider as? CompositePromoProvider)
            ?.activePromo = null
    }

    /** The next banner rotation date: one day from now. */
    private fun nextBannerRotation(): Long = System.currentTimeMillis() + 24L * 60 * 60 * 1000

    /**
     * Initializes onboarding flags if they are absent.
     */
    fun initOnboardingFlags() {
        // Flags are only written when absent, so stored values are never overwritten. The
        // onboarding flag is the inverse of deviceIdChanged, and the intro flag equals it.
        if (!statePrefs.contains("need_show_onboarding")) {
            statePrefs.edit().putBoolean("need_show_onboarding", !deviceInfo.deviceIdChanged).apply()
        }
        if (!statePrefs.contains("need_show_onboarding_intro")) {
            setOnboardingIntroNeeded(deviceInfo.deviceIdChanged)
        }
        // Banner rotation runs on every call, not only when flags were missing.
        updateBannerRotation()
    }

    fun setOnboardingIntroNeeded(needed: Boolean) {
        statePrefs.edit().putBoolean("need_show_onboarding_intro", needed).apply()
    }

    fun isOnboardingExperiment(): Boolean =
        statePrefs.getBoolean("show_onboarding_experiment_state", false)

    fun isOnboardingPassed(): Boolean =
        statePrefs.getBoolean("is_onboarding_passed", false)

    fun isOnboardingFinishedBannerShown(onboardingId: String): Boolean =
        statePrefs.getBoolean(
            "need_show_onboarding_finished_banner$onboardingId",
            false
        )

    fun setOnboardingFinishedBanner(onboardingId: String?, show: Boolean) {
        statePrefs.edit().putBoolean(
            "need_show_onboarding_finished_banner$onboardingId",
            show
        ).apply()
    }

    /** Returns the set of language pairs used by auto-translation feature. */
    fun getAutoTranslationPairs(): HashSet<LanguagePair> {
        val pairs = statePrefs.getStringSet("auto_translation_pairs", HashSet<String>()) ?: HashSet<String>()
        return HashSet<LanguagePair>(pairs.map {
            // Only entries with exactly two parts are kept. "en-fr" becomes a pair, while "en" or
            // "a-b-c" are dropped. A null stored set falls back to empty.
            val parts = it.split('-')
            if (parts.size == 2) LanguagePair(parts[0], parts[1]) else null
        }.filterNotNull())
    }

    /** Removes a language pair from the auto-translation set. */
    fun removeAutoTranslationPair(pair: LanguagePair) {
        val remaining = HashSet<String>()
        // The set is rebuilt from parsed pairs, so malformed stored entries are dropped too. A new
        // HashSet is written rather than the one read from prefs.
        for (existing in getAutoTranslationPairs()) {
            if (existing != pair) {
                remaining.add(existing.toString())
            }
        }
        statePrefs.edit().putStringSet("auto_translation_pairs", remaining).apply()
    }

    fun setDoublePageMode(cid: String?, value: Boolean) {
        val key = "force_double_page_mode_cid$cid"
        if (value) {
            newspaperViewPrefs.edit().putBoolean(key, true).apply()
        } else {
            // Clearing removes the key instead of storing false, so the absence of the key means
            // the default. A null cid becomes the text "null" in the key.
            newspaperViewPrefs.edit().remove(key).apply()
        }
    }

    fun setSinglePageMode(cid: String?, value: Boolean) {
        val key = "single_page_mode_cid$cid"
        if (value) {
            newspaperViewPrefs.edit().putBoolean(key, true).apply()
        } else {
            newspaperViewPrefs.edit().remove(key).apply()
        }
    }

    /**
     * Adds the tip keys that are neither in the list yet nor marked as shown.
     */
    fun addMissingKeys(keys: ArrayList<String>, onboardingKeys: Array<String>) {
        if (onboardingKeys.isNotEmpty()) {
            for (key in onboardingKeys) {
                // Keys are added in order, so a duplicate in onboardingKeys is added only once.
                if (!keys.contains(key) && !mTipsPrefs.getBoolean(key, false)) {
                    keys.add(key)
                }
            }
        }
    }

    fun isNewArticleView(): Boolean {
        // With smart flow disabled this is always false, whatever is stored. parseBoolean is true
        // only for "true", ignoring case.
        if (configuration.smartFlow.enabled) {
            val defaultValue = java.lang.Boolean.parseBoolean(
                configuration.context.getString(R.string.smart_flow_default)
            )
            return mPrefs.getBoolean("new_article_view", defaultValue)
        }
        return false
    }

    /** Whether local TTS engine should be used. */
    fun isUseLocalTts(): Boolean =
        mPrefs.getBoolean("use_local_tts", configuration.reader.useLocalTts)

    /** Free issues My Library keeps per title (0 or less: no cap). */
    val issueLimit: Int
        get() = mPrefs.getInt("issue_limit", 0)

    /** Wi-Fi data access preference. */
    val isDataAccessWifi: Boolean
        get() =
            mPrefs.getBoolean("data_access_wifi", true)

    /** Full access = the current service's account is a paid one (its billing state); unpaid or unknown gives false. */
    fun hasFullAccess(): Boolean =
        AppContainer.instance().serviceManager.getCurrentService()?.billingInfo?.paid == true

    fun getStartDeepLink(): DeepLinkItem? =
        when (getUserStartActivity()) {
            "LocalStore" -> DeepLinkItem.PublicationsCatalog()
            "MyPublications" -> DeepLinkItem.MyPublications(false)
            "MyLibrary" -> DeepLinkItem.MyLibrary()
            "Newsfeed" -> DeepLinkItem.Newsfeed()
            else -> null
        }

    /**
     * The default is Newsfeed when startScreen is 0 and MyLibrary otherwise. A stored name outside
     * the four known ones maps to LocalStore, not to that default.
     */
    fun getUserStartActivity() =
        mPrefs.getString(
            "user_start_activity",
            if (configuration.navigation.startScreen == 0) "Newsfeed" else "MyLibrary"
        )!!.let { activityName ->
            when {
                activityName == "Newsfeed" ||
                        activityName == "MyLibrary" ||
                        activityName == "LocalStore" ||
                        activityName == "MyPublications" -> activityName
                else -> "LocalStore"
            }
        }

    fun setUserStartActivity(startActivity: String, isFromQuestion: Boolean) {
        val editor = mPrefs.edit()
        editor.putString("user_start_activity", startActivity)
        // This apply is Kotlin's scope function. The trailing apply() commits both puts together,
        // and the ask counter is reset only when the change comes from the question.
        editor.apply {
            if (isFromQuestion) {
                editor.putInt("user_start_activity_ask", 0)
            }
        }.apply()
    }

    fun saveReviewVersion() {
        mPrefs.edit().putString("ask_for_review_version", deviceInfo.versionName).apply()
    }

    /** Sets auto-delivery setting. */
    fun setIxnoTor(value: Boolean, isManual: Boolean) {
        // changed is read before the write, so the event fires only on a real change that was
        // saved.
        val changed = mPrefs.getBoolean("auto_delivery", false) != value
        // Once a manual value is saved, non-manual calls are ignored until another manual call.
        if (isManual || !mPrefs.getBoolean("auto_delivery_manually", false)) {
            mPrefs.edit().putBoolean("auto_delivery_manually", isManual)
                .putBoolean("auto_delivery", value)
                .apply()
            if (changed) {
                SubjectHolder.post(IxnoTorChangedEvent())
            }
        }
    }

    /** Returns auto-cleanup setting. */
    fun getAutoCleanup() = mPrefs.getInt(
        "auto_cleanup",
        configuration.storage.autoCleanup
    )

    fun getLocalStoreSort(): NewspaperFilter.SortOption? {
        var sort: NewspaperFilter.SortOption? = null
        // Fallback order: stored name, then the resource value, then Rate. valueOf throws for
        // unknown names, which are logged and skipped.
        if (mPrefs.contains("localstore_sort") && !TextUtils.isEmpty(
                mPrefs.getString("localstore_sort", "")
            )
        ) {
            try {
                sort = NewspaperFilter.SortOption.valueOf(
                    mPrefs.getString("localstore_sort", "")!!
                )
            } catch (e: Throwable) {
                Logger.error(e)
            }
        }
        if (sort == null) {
            try {
                sort = NewspaperFilter.SortOption.valueOf(
                    context.getString(R.string.local_store_sort_by)
                )
            } catch (e: Throwable) {
                Logger.error(e)
            }
        }
        return sort ?: NewspaperFilter.SortOption.Rate
    }

    /** The sort the user chose for publication lists (the hub's recently-read section uses it). */
    val newspaperSortType: NewspaperFilter.SortOption
        get() = getLocalStoreSort() ?: NewspaperFilter.SortOption.Rate

    /** The native text view scale (-3..3), the article font size step. */
    val textViewScaleNative: Int
        get() = mPrefs.getInt("text_view_scale_native", 0)

    /** Index of the current postpone sleep value in [POSTPONE_SLEEP_VALUES]. */
    fun getPostponeSleepIndex(): Int {
        for (i in POSTPONE_SLEEP_VALUES.indices) {
            if (POSTPONE_SLEEP_VALUES[i] == postponeSleep) {
                return i
            }
        }
        // An unknown stored value maps to index 0.
        return 0
    }

    fun getPostponeSleepLabels(): Array<CharSequence?> {
        val result = arrayOfNulls<CharSequence>(POSTPONE_SLEEP_VALUES.size)
        for (i in POSTPONE_SLEEP_VALUES.indices) {
            val ms = POSTPONE_SLEEP_VALUES[i]
            // Zero shows the system label. Example: 15000 gives 15 seconds, 60000 gives
            // minutes_one, and 120000 gives 2 minutes.
            result[i] = if (ms == 0L) {
                context.getString(R.string.postpone_sleep_system)
            } else {
                val seconds = ms / 1000
                if (seconds < 60) {
                    context.getString(R.string.seconds, seconds)
                } else {
                    val minutes = (seconds / 60).toInt()
                    if (minutes == 1) {
                        context.getString(R.string.minutes_one)
                    } else {
                        context.getString(R.string.minutes, minutes)
                    }
                }
            }
        }
        return result
    }

    /** Dark when the chosen theme is dark, or follows the system while the system is in night mode. */
    fun isDarkMode(): Boolean = when (theme) {
        ThemeMode.DARK.ordinal -> true
        ThemeMode.SYSTEM.ordinal -> device.DeviceUtils.isNightMode(context)
        else -> false
    }

    /** Theme labels indexed by [ThemeMode] ordinal. */
    fun getThemeLabels(): Array<CharSequence?> {
        // Labels are placed by ordinal. A new ThemeMode value without a line here leaves a null
        // entry.
        val result = arrayOfNulls<CharSequence>(ThemeMode.values().size)
        result[ThemeMode.LIGHT.ordinal] = context.getString(R.string.theme_light)
        result[ThemeMode.DARK.ordinal] = context.getString(R.string.theme_dark)
        result[ThemeMode.SYSTEM.ordinal] = context.getString(R.string.theme_system)
        return result
    }

    /**
     * A stored debug_mode overrides isDebug, which is used only when the key is absent.
     */
    val isDebugMode: Boolean
        get() = mPrefs.getBoolean("debug_mode", this.isDebug)
}
