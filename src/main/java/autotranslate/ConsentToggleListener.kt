/*
 * Handles the prompt checkbox. It reports the choice to the reader event listener as ALLOWED or
 * DENIED, then stores it as consent through the fragment's view model settings.
 */
package autotranslate

import android.widget.CompoundButton
import analytics3.ReaderEventListener

class ConsentToggleListener(
    private val fragment: AutoTranslateSettingsFragment,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        with(fragment) {

            viewModel.readerEventListener.onPermissionResult(
                if (isChecked) ReaderEventListener.PermissionResult.ALLOWED
                else ReaderEventListener.PermissionResult.DENIED
            )
            viewModel.settings.setConsent(isChecked)
        }
    }
}
