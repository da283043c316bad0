/*
 * Opens the news feed on the "Bookmarks" channel, finds the flow fragment inside the home fragment
 * and clicks its translated-info icon. The sheet that opens is picked from Robolectric's shown
 * dialogs, and its first list entry must be the font size item.
 */
package app.dialogs2

import android.os.Looper
import android.view.View
import android.widget.ListView
import app.flow2.HomeFragment
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import menu.MenuItem2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job "Translate article": the feed's translated-info icon opens the translation sheet with its font size entry. */
@RunWith(RobolectricTestRunner::class)
class TranslationBottomSheetDialogTest {

    @Test
    fun translatedInfoOpensSheet() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppNavigator.from(activity).openNewsfeed(activity.getMainRouter(), "Bookmarks", "a1", false)
        shadowOf(Looper.getMainLooper()).idle()
        // The !! fails the test at once if the home fragment holds no flow fragment yet.
        val feed = (activity.findLastMainFragment() as HomeFragment).smartFlow.findFlowFragment()!!

        feed.requireView().findViewById<View>(R.id.iv_translated_info).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Another test's background work may show an alert meanwhile: look for the sheet among the shown dialogs.
        val sheet = ShadowDialog.getShownDialogs().filterIsInstance<TranslationBottomSheetDialog>().lastOrNull()
        assertTrue(sheet != null && sheet.isShowing)
        // The sheet's list is not looked up by id; findList walks the decor view to the first
        // ListView it meets.
        val list = findList(sheet!!.window!!.decorView)!!
        val item = list.adapter.getItem(0) as MenuItem2
        assertEquals(activity.getString(R.string.btn_font_size), item.title)
    }

    /**
     * Depth-first search: returns the view itself if it is a ListView, otherwise the first match
     * among its children in order, or null when the subtree holds none.
     */
    private fun findList(view: View): ListView? {
        if (view is ListView) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        return null
    }
}
