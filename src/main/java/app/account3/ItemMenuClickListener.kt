/*
 * Turns popup menu choices into account actions for one provider. Item id 1 unlinks and 2 manages
 * the subscription; other ids do nothing but are still reported as handled.
 */
package app.account3

import android.view.MenuItem
import android.widget.PopupMenu
import oauth.SocialProvider

class ItemMenuClickListener(
    private val owner: AccountDetailsFragment,
    private val provider: SocialProvider,
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(it: MenuItem): Boolean {
        when (it.itemId) {
            1 -> owner.sendAction(AccountAction.UnlinkAccountAction(provider.id))
            2 -> owner.sendAction(AccountAction.ManageSubscriptionAction(provider.id))
        }
        return true
    }
}
