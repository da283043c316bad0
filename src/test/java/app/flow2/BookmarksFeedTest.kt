package app.flow2

import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.access.NetworkUtils
import app.di4.AppContainer
import app.homefeed.CollectionFeedSource
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.model.UserInfo
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Job "Bookmarks feed": for a signed-in user the Bookmarks tab lists the "all" collection of the user's profile, and
 * the section button opens the collection picker.
 */
@RunWith(RobolectricTestRunner::class)
class BookmarksFeedTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val cm = NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val network = cm.activeNetworkInfo

    @After
    fun signOut() {
        AppContainer.instance().serviceManager().removeService("bm15", false)
        shadowOf(cm).setActiveNetworkInfo(network)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs "bm15" in (profile p15, as the account response stores it), offline, and clicks the Bookmarks tab. */
    private fun openBookmarksTab(): BookmarksFragment {
        val service = Service.create("bm15", "Reader", "http://localhost/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1")
        service.userInfo = UserInfo(null, null, JsonObject().apply { addProperty("ProfileId", "p15") })
        AppContainer.instance().serviceManager().setCurrentService(service)
        shadowOf(cm).setActiveNetworkInfo(null)
        activity.findViewById<View>(R.id.tab_bookmarks).findViewById<View>(R.id.root_view).performClick()
        idle()
        val home = activity.findLastMainFragment()
        assertTrue(home.toString(), home is HomeFragment)
        val feed = (home as HomeFragment).smartFlow.findFlowFragment()
        assertTrue(feed.toString(), feed is BookmarksFragment && feed.view != null)
        return feed as BookmarksFragment
    }

    @Test
    fun bookmarksTabListsAllCollectionOfUsersProfile() {
        val source = openBookmarksTab().feedAdapter.source
        assertTrue(source.toString(), source is CollectionFeedSource)
        assertEquals("p15", (source as CollectionFeedSource).profileId)
        assertEquals("all", source.collection!!.key)
    }

    @Test
    fun sectionButtonOpensCollectionPicker() {
        val feed = openBookmarksTab()
        val before = ShadowDialog.getShownDialogs().toSet()
        feed.requireView().findViewById<View>(R.id.tv_bookmark_section).performClick()
        // The picker's list comes from the collections repository on the io scheduler (offline: the cache, which other
        // tests' stored collections can fill): "All bookmarks" comes first and is the one checked.
        var picker: AlertDialog? = null
        for (i in 0 until 100) {
            idle()
            picker = (ShadowDialog.getShownDialogs() - before).filterIsInstance<AlertDialog>().firstOrNull { dialog ->
                generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
            }
            if (picker != null) break
            Thread.sleep(20)
        }
        assertTrue(picker != null && picker.isShowing)
        val list = picker!!.listView
        assertEquals(activity.getString(R.string.bookmarks_view_all_bookmarks), list.adapter.getItem(0).toString())
        assertEquals(0, list.checkedItemPosition)
    }
}
