package listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView

/** The news digest box of the user info form: the "all e-mails" box follows it. */
class NewsDigestCheckedListener(private val view: RequestUserInfoView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        syncCommunicationBox(view)
    }
}
