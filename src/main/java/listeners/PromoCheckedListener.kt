package listeners

import android.widget.CompoundButton
import app.authorization.ToggleSwitchListener
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView

/** The offers-and-promotions box of the user info form: the "all e-mails" box follows it. */
class PromoCheckedListener(private val view: RequestUserInfoView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        syncCommunicationBox(view)
    }
}

/**
 * The "all e-mails" box is checked exactly when every e-mail box is. It is set without its own
 * listener, which would otherwise set every box to its state.
 */
internal fun syncCommunicationBox(view: RequestUserInfoView) {
    val all = view.communicationCheckBox ?: return
    val checked = view.promoCheckBox.isChecked && view.newsDigestCheckBox.isChecked
    if (all.isChecked != checked) {
        all.setOnCheckedChangeListener(null)
        all.isChecked = checked
        all.setOnCheckedChangeListener(ToggleSwitchListener(1, view))
    }
}
