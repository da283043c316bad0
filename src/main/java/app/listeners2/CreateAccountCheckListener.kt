/*
 * Enables the sign-up button only while the checkbox is checked, since each toggle writes
 * isChecked straight to signUpButton.isEnabled.
 */
package app.listeners2

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

class CreateAccountCheckListener(val owner: CreateAccountView ) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) = with(owner) { signUpButton.isEnabled = isChecked }
}
