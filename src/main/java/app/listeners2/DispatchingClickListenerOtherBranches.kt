package app.listeners2

import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment

/**
 * DispatchingClickListener's kind 1, moved out unchanged: it sends another version's action
 * (AccountAction.ParameterlessActionC). No app code hands DispatchingClickListener kind 1.
 * Kept out of the build (README, left-out list).
 */
class DispatchingClickListenerOtherBranches(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            1 -> (target as AccountDetailsFragment ).sendAction(AccountAction.ParameterlessActionC )
        }
    }
}
