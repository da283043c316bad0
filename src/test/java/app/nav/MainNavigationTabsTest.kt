package app.nav

import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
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
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun click(tab: Int) {
        activity.findViewById<View>(tab).findViewById<View>(R.id.root_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun myLibraryTabOpensMyLibrary() {
        click(R.id.tab_my_library)
        assertTrue(activity.getMainRouter()!!.fragments().last() is app.ui4.MyLibraryFragment)
    }

    @Test
    fun moreTabSettingsItemOpensSettings() {
        click(R.id.tab_more)
        val list = (ShadowDialog.getShownDialogs().last { d -> generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }).findViewById<RecyclerView>(R.id.list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val title = activity.getString(R.string.more_settings)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title).text == title }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.getMainRouter()!!.fragments().last() is app.settings.SettingsFragment)
    }
}
