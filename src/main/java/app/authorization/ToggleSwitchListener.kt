package app.authorization

import android.widget.CompoundButton
import app.authorization.EmailConsentViewModel.EmailConsentOption
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView

/**
 * Kind 0 forwards the news switch of an EmailConsentFragment to its view model;
 * any other kind mirrors the state onto both check boxes of a RequestUserInfoView.
 */
class ToggleSwitchListener(kind: Int, target: Any) : CompoundButton.OnCheckedChangeListener {
    /**
     * Only NEWS_KIND selects the news branch; any other value takes the RequestUserInfoView path.
     */
    val kind = kind; val target = target

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when(kind) {
            NEWS_KIND -> {
                val fragment: EmailConsentFragment = target as EmailConsentFragment
                fragment.viewModel.onOptionSelected(EmailConsentOption.NEWS, isChecked)
            }
            else -> {
                val requestInfoView: BaseUserInfoView = target as RequestUserInfoView
                // Both boxes follow the one switch, so they always end in its state.
                requestInfoView.promoCheckBox.setChecked(isChecked)
                requestInfoView.newsDigestCheckBox.setChecked(isChecked)
            }
        }
    }

    companion object {
        /**
         * EmailConsentFragment passes its own NEWS_KIND here, so both constants must stay equal.
         */
        private val NEWS_KIND = 0
    }

}
