package helpers

import android.content.Context
import app.preferences.AppPreferences

/**
 * What the storage path picker of the settings screen reads: the app context and the stored
 * cache directory.
 */
class SettingsStorageHelper(val context: Context, val settingsRepository: AppPreferences)
