package app.account3

import android.widget.CompoundButton

class OptionCheckedListener(private val owner: AccountFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // Forwards the new checked state as the promotion toggle action.
        owner.send(AccountAction.TogglePromotionAction(isChecked))
    }
}
