package settings

import android.content.SharedPreferences
import app.factories.AppSettings

/**
 * The page reader's display settings, read from the newspaper-view preferences (the same
 * per-title page-mode keys the newspaper reader uses).
 */
class ReaderSettings(private val appSettings: AppSettings) {
    private val prefs: SharedPreferences get() = appSettings.newspaperViewPrefs

    /** The reader hides the system bars and lays its toolbar over the page. */
    val fullScreenMode: Boolean get() = prefs.getBoolean("full_screen_mode", false)

    /** Pages are drawn with hardware acceleration; without it the view is invalidated by hand. */
    val hardwareAccelerated: Boolean get() = prefs.getBoolean("hardware_accelerated", true)

    /** Single pages were chosen for this title. */
    fun isSinglePageForced(cid: String?): Boolean = prefs.getBoolean("single_page_mode_cid$cid", false)

    /** Spreads were chosen for this title. */
    fun isDoublePageEnabled(cid: String?): Boolean = prefs.getBoolean("force_double_page_mode_cid$cid", false)
}
