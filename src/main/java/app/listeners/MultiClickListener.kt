package app.listeners

import android.view.View
import app.accounts.ui.AccountActionDelegate

/** Click dispatcher by kind; kind 2: the sign-in row of the accounts list asks its listener to add an account. */
class MultiClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            2 -> (target as AccountActionDelegate).listener?.onAddAccountClick()
        }
    }
}
