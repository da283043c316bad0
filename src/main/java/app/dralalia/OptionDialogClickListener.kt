package app.dralalia

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import app.factories.AppSettings
import app.settings2.SettingsFragment
import androidx.appcompat.app.AppCompatDelegate as NightModeDelegate

/**
 * type decides what target must be: 0 an Activity, 1 a () -> Unit, anything else a
 * SettingsFragment. Any other pairing throws ClassCastException.
 */
internal class OptionDialogClickListener(
    private val type: Int,
    private val target: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val activity = target as Activity
                activity.startActivityForResult(Intent().apply {
                    action = ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", activity.packageName, null)
                }, 22001)
            }
            1 -> (target as () -> Unit).invoke()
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
