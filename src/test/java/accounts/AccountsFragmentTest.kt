/*
 * Opens the accounts screen through the navigation controller's openAccount on the main router.
 * The test then checks that the router's top fragment is a resumed AccountsFragment, and that an
 * AccountsMenuFragment sits two fragment levels below it.
 */
package accounts

import accounts2.AccountsMenuFragment
import android.os.Looper
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The navigator's openAccount shows the accounts screen, which puts the accounts menu in its pane. */
@RunWith(RobolectricTestRunner::class)
class AccountsFragmentTest {
    @Test
    fun openAccountShowsAccountsMenu() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.getNavigationController2().openAccount(activity.getMainRouter())
        shadowOf(Looper.getMainLooper()).idle()
        // openAccount places its screen last among the router's fragments.
        val shown = activity.getMainRouter()!!.fragments().last()
        assertTrue(shown is AccountsFragment && shown.isResumed)
        // The menu is a child of one of AccountsFragment's own child fragments, so the search has
        // to look two levels down.
        val menus = shown.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        assertTrue(menus.any { it is AccountsMenuFragment })
    }
}
