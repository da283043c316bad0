/*
 * Builds the auto-translation settings screen: two checkboxes backed by boolean preferences, a
 * disclaimer link, and one removable row per stored language pair. The view model comes from a
 * factory that onAttach fetches from the settings component, so viewModel must not be read before
 * attach. bindView reads the preferences once to set the initial states. It then hands checkbox
 * changes to the separate toggle listener classes, which write back through this fragment's
 * viewModel and binding.
 */
package autotranslate

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import analytics3.ReaderEventListener
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.settings.databinding.FragmentAutoTranslateSettingsBinding
import com.evsanor.pressreader.android.settings.ui.view.AutoTranslationPairSettingsView
import extensions.colorize
import settingsdi.SettingsComponent
import app.ui4.BaseBindingFragment
import java.util.Locale

class AutoTranslateSettingsFragment
    : BaseBindingFragment<FragmentAutoTranslateSettingsBinding>() {

    // Read once on first access; missing arguments or a missing key both give false, which keeps
    // the toolbar hidden and system-window fitting off.
    private val translationOpen by lazy { arguments?.getBoolean("translation_open") ?: false }

    // Assigned in onAttach; reading viewModel earlier throws, because this lateinit factory is
    // still unset.
    lateinit var viewModelProvider: ViewModelProvider.Factory
    val viewModel by viewModels<AutoTranslateViewModel> { viewModelProvider }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = SettingsComponent.component.providerMap.get()
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?,
                                   Boolean) -> FragmentAutoTranslateSettingsBinding =
        FragmentAutoTranslateSettingsBinding::inflate

    override fun bindView(viewBinding: FragmentAutoTranslateSettingsBinding) {

        binding.rootLayout.fitsSystemWindows = translationOpen

        // Defaults to true when the key has never been written, so auto translation starts
        // checked.
        val autoTranslationEnabled = viewModel.settings.repository.preferences
            .getBoolean("auto_translation_in_settings", true)
        binding.autoTranslateCheckBox.run {
            isChecked = autoTranslationEnabled
            // The listener is attached only after isChecked is set, so the initial state does not
            // fire it and rewrite the preference.
            setOnCheckedChangeListener(AutoTranslateToggleListener(this@AutoTranslateSettingsFragment))
        }

        val canOfferAutoTranslation = viewModel.settings.repository.preferences
            .getBoolean("can_offer_auto_translation", true)
        binding.autoTranslatePromptCheckBox.run {
            isChecked = canOfferAutoTranslation
            setOnCheckedChangeListener(ConsentToggleListener(this@AutoTranslateSettingsFragment))
        }

        // The prompt controls start greyed out when auto translation is off;
        // AutoTranslateToggleListener enables them again once the main box is checked.
        if (!autoTranslationEnabled) {
            binding.autoTranslatePromptTextView.isEnabled = false
            binding.autoTranslatePromptCheckBox.isEnabled = false
        }

        binding.disclaimerTextView.setOnClickListener {

            openDisclaimerInfoPage()
        }

        val pairs = viewModel.settings.repository.getLanguagePairs()
        pairs.forEach {

            binding.optionsContainer.run {

                AutoTranslationPairSettingsView(requireContext()).apply {

                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the
                    // container's width and wraps its height.
                    layoutParams = ConstraintLayout.LayoutParams(-1, -2)
                    // Both codes are shown as locale display names in the device language, for
                    // example a pair from "de" to "en" reads German and English in an English UI.
                    titleText.text = context.colorize(
                        context.getString(
                            R.string.pref_auto_translate_from_to_option,
                            Locale(it.from).displayName,
                            Locale(it.to).displayName
                        ),
                        R.color.colorOnSecondary
                    )
                    // The click parameter is ignored so that it still refers to the pair from
                    // forEach; the removal is logged first, then the pair is deleted from the
                    // repository.
                    removeButton.setOnClickListener { _ ->

                        viewModel.readerEventListener.onItemOpened(
                            it.from,
                            it.to,
                            ReaderEventListener.ActionSource.SETTINGS
                        )

                        viewModel.settings.repository.removePair(it)
                        // this@run is optionsContainer and this is the row, so only the tapped row
                        // disappears.
                        this@run.removeView(this)
                    }
                    this@run.addView(this)
                }
            }
        }

        // The toolbar with back navigation appears only when the fragment was opened with
        // translation_open set.
        if (translationOpen) {
            binding.toolbar.run {

                isVisible = true
                setNavigationOnClickListener { activity?.onBackPressed() }
            }
        }
    }

    private fun openDisclaimerInfoPage() {
        showAlert(getString(R.string.translation_disclaimer_title), getString(R.string.translation_disclaimer), null)
    }

}
