/*
 * Saves the main auto-translation checkbox to its preference, then enables or disables the prompt
 * text and checkbox to match, reaching both through the fragment.
 */
package autotranslate

import android.widget.CompoundButton

class AutoTranslateToggleListener(
    private val fragment: AutoTranslateSettingsFragment,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        with(fragment) {
            viewModel.settings.repository.preferences.edit().run {
                putBoolean("auto_translation_in_settings", isChecked)
                // apply updates the preferences in memory at once and writes them to disk in the
                // background.
                apply()
            }
            binding.run {
                autoTranslatePromptTextView.isEnabled = isChecked
                autoTranslatePromptCheckBox.isEnabled = isChecked
            }
        }
    }
}
