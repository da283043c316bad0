package helpers

import android.content.Context
import app.nav.AppNavigator
import app.preferences.AppPreferences

/**
 * The settings screen's access to app data: the context, the navigator and the stored preferences.
 */
class SettingsDataHelper(
    val context: Context,
    val navigator: AppNavigator,
    val settingsRepository: AppPreferences
)
