package app.authorization

import android.widget.CompoundButton
import app.authorization.EmailConsentViewModel.EmailConsentOption

/**
 * Handles the promo-notifications toggle in the email-consent form.
 * Forwards the user's opt-in preference change to EmailConsentViewModel.onOptionSelected.
 */
class PromoSwitchListener(val fragment: EmailConsentFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // EmailConsentFragment detaches this listener while applying view-model state, so only
        // user toggles reach the view model.
        fragment.viewModel.onOptionSelected(EmailConsentOption.PROMO, isChecked)
    }
}
