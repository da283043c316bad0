/*
 * Forwards each check change as a news digest toggle action carrying the new state; the button
 * itself is ignored.
 */
package app.account3

import android.widget.CompoundButton

class ToggleCheckedListener(private val owner: AccountDetailsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        owner.sendAction(AccountAction.ToggleNewsDigestAction(isChecked))
    }
}
