package app.dralalia

// The default branch of OptionDialogClickListener.onClick (theme choice on SettingsFragment), moved
// here unchanged: it belongs to another version (SettingsViewModel.appSettings, binding.content.
// themeSetting) and no app code builds OptionDialogClickListener with that type. Left pending.

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import app.factories.AppSettings
import app.settings2.SettingsFragment
import androidx.appcompat.app.AppCompatDelegate as NightModeDelegate

internal object OptionDialogClickListenerOtherBranches {
    fun onClick(type: Int, target: Any, dialog: DialogInterface, which: Int) {
        when (type) {
            else -> (target as SettingsFragment).run {
                // The picked item's index is stored directly as the theme mode.
                viewModel.appSettings.setThemeMode(which)
                // The name is read back after saving, so the description shows the stored mode.
                binding.content.themeSetting.setDescription(viewModel.appSettings.getThemeModeName())
                dialog.dismiss()
                // Map the stored theme mode to a night mode value
                NightModeDelegate.setDefaultNightMode(viewModel.appSettings.getThemeMode().run {
                    when (this) {
                        AppSettings.ThemeMode.LIGHT.ordinal -> 1
                        AppSettings.ThemeMode.DARK.ordinal -> 2
                        else -> -1
                    }
                })
            }
        }
    }
}
