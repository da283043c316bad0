/*
 * Forwards each check change as a promotion toggle action carrying the new state; the button
 * itself is ignored.
 */
package app.account3

import android.widget.CompoundButton

class OptionCheckedListener(private val owner: AccountDetailsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        owner.sendAction(AccountAction.TogglePromotionAction(isChecked))
    }
}
