/*
 * Each test gets a MainActivity built in a field initialiser, clicks a bottom-bar tab's root_view
 * and idles the main looper. It then checks the top fragment of the main router or, for sign-in,
 * of the dialog router. clickMoreItem opens the More popup, isolates the dialog that click
 * produced, lays out its list and clicks the row whose title matches a string resource. The blog
 * item is checked through the view intent it starts rather than through a fragment.
 */
package app.nav

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import accounts.AccountsFragment
import app.authorization.AuthorizationFragment
import app.flow2.HomeFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Bottom navigation: a tab click opens its screen on the main router; items that don't fit open from the More popup. */
@RunWith(RobolectricTestRunner::class)
class MainNavigationTabsTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts its own activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun click(tab: Int) {
        activity.findViewById<View>(tab).findViewById<View>(R.id.root_view).performClick()
        // Commits the transaction the click started before the router is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * last() throws if the main router holds no fragments.
     */
    private fun last() = activity.getMainRouter()!!.fragments().last()

    /** Opens the More popup (this test's own dialog) and clicks the row titled [title]. */
    private fun clickMoreItem(title: Int) {
        // Shown dialogs from before are subtracted, so only the popup from this click remains.
        // single() fails if zero or several new dialogs hold the list.
        val before = ShadowDialog.getShownDialogs().toSet()
        click(R.id.tab_more)
        val list = (ShadowDialog.getShownDialogs() - before).mapNotNull { it.findViewById<RecyclerView>(R.id.list) }.single()
        // Layout makes the RecyclerView create row views; before it, childCount is 0.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // first() throws when no laid-out row carries this title, for example a row below the 2000
        // px height.
        val text = activity.getString(title)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title).text == text }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun myLibraryTabOpensMyLibrary() {
        click(R.id.tab_my_library)
        assertTrue(last() is app.ui4.MyLibraryFragment)
    }

    @Test
    fun forYouTabOpensTopNewsFeed() {
        // If a HomeFragment was already on top, the assertNotSame below requires the tab to push a
        // new one.
        val before = activity.getMainRouter()!!.fragments().lastOrNull() // none yet when the start screen is still to open
        click(R.id.tab_home)
        assertTrue(last() is HomeFragment)
        assertNotSame(before, last())
        assertEquals("TopNews", last().requireArguments().getString("mode"))
    }

    @Test
    fun signInTabOpensSignInToBookmarks() {
        click(R.id.tab_signin)
        // Sign-in opens on the dialog router, not on the main one.
        val shown = activity.getDialogRouter()!!.fragments().last()
        assertTrue(shown.toString(), shown is AuthorizationFragment)
        assertTrue(shown.requireArguments().getBoolean("open_bookmarks"))
    }

    @Test
    fun moreTabSettingsItemOpensSettings() {
        clickMoreItem(R.string.more_settings)
        assertTrue(last() is app.settings.SettingsFragment)
    }

    @Test
    fun moreTabAccountsItemOpensAccounts() {
        clickMoreItem(R.string.my_account)
        assertTrue(last().toString(), last() is AccountsFragment)
    }

    @Test
    fun moreTabBlogItemOpensBlogInBrowser() {
        clickMoreItem(R.string.blog)
        // The blog opens outside the app, so no fragment is checked. The started intent is taken
        // from the application's record.
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(activity.getString(R.string.url_blog), started.dataString)
    }
}
