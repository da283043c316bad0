/*
 * One click listener whose kind value decides what its three untyped arguments mean and what a
 * click does with them.
 */
package app.account3

import android.view.View
import app.account3.AccountAction.SocialProfileClickedAction
import app.nav.MainNavigationTabs
import com.evsanor.pressreader.android.core.RouterFragment
import oauth.SocialProfile
import oauth.SocialProvider

internal class SwitchClickListener(
    private val first: Any, private val second: Any,
    private val third: Any?, private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Kind 0 expects a fragment, a social provider and a profile that may be null. Any other
        // kind expects navigation tabs and two router fragments. A wrong argument type fails the
        // cast only when the view is clicked.
        when(kind) {
            0 -> {
                val presenter = first as AccountDetailsFragment
                val social = second as SocialProvider
                val profile = third as SocialProfile?
                presenter.sendAction(SocialProfileClickedAction(social, profile))
            }
            else -> {
                val tabs = first as MainNavigationTabs
                val tab1 = second as RouterFragment
                // For these kinds the third argument must not be null.
                val tab2 = third as RouterFragment
                tabs.openBookmarks(tab1, tab2)
            }
        }
    }
}
