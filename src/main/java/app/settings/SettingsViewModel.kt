/*
 * Gives the settings screen access to the app preferences through settingsRepository.
 */
package app.settings

import androidx.lifecycle.ViewModel
import app.preferences.AppPreferences

class SettingsViewModel(val settingsRepository: AppPreferences) : ViewModel()
