package app.settings2

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.evsanor.pressreader.android.NewspaperViewTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The settings sections the navigator's openSettings shows: each control stores its preference. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val prefs = AppContainer.instance().userSettings.prefs
    private val keys = listOf("user_start_activity", "auto_cleanup", "data_access_wifi")
    private val saved = keys.associateWith { prefs.all[it] }

    @After
    fun restore() {
        val edit = prefs.edit()
        saved.forEach { (k, v) -> when (v) { null -> edit.remove(k); is String -> edit.putString(k, v); is Int -> edit.putInt(k, v); else -> edit.putBoolean(k, v as Boolean) } }
        edit.commit()
    }

    /** Taps the row and picks the entry in the choice dialog it opened. */
    private fun choose(row: SettingsItemView, entry: String) {
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().first { d ->
            d.isShowing && d.listView?.adapter?.let { a -> (0 until a.count).any { a.getItem(it).toString() == entry } } == true
        }
        val list = dialog.listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == entry }
        list.performItemClick(null, position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openSections(activity: MainActivity): SettingsFragment {
        MainActivity.getNavigationController2().openSettings(activity.getMainRouter())
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.getMainRouter()!!.fragments().last()
        return host.childFragmentManager.findFragmentById(R.id.settings_fragment_container) as SettingsFragment
    }

    @Test
    fun generalControlsStoreTheirSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sections = openSections(activity)
        val general = sections.binding.sectionGeneral
        val settings = AppContainer.instance().userSettings

        choose(general.itemStartScreen, activity.getString(R.string.my_publications))
        assertEquals("MyPublications", settings.getUserStartActivity())

        val keep = activity.getString(R.string.keep_back_issues, 5)
        choose(general.itemRemoveIssues, keep)
        assertEquals(5, settings.getAutoCleanup())
        assertEquals(keep, general.itemRemoveIssues.description.toString())

        val wifiOnly = general.itemAutoDownload.getChildAt(1) as CheckBox
        val before = settings.isDataAccessWifi
        wifiOnly.performClick()
        assertEquals(!before, settings.isDataAccessWifi)
        assertFalse(wifiOnly.isChecked == before)
    }

    /** The reading section's check boxes shown on this build. */
    private fun readingBoxes(sections: SettingsFragment) = with(sections.binding.sectionReading) {
        listOf(itemSmartZoom, itemSmartFlow, itemTts, itemFullScreen, itemFullScreenHighlight)
            .filter { it.visibility == View.VISIBLE }.map { it.getChildAt(1) as CheckBox }.filter { it.visibility == View.VISIBLE }
    }

    @Test
    fun readingTogglesShowAsSetWhenSettingsReopen() {
        val restore = NewspaperViewTest.keepState()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val boxes = readingBoxes(openSections(activity))
            assertTrue(boxes.isNotEmpty())
            val set = boxes.map { it.performClick(); it.isChecked }
            assertEquals(set, readingBoxes(openSections(activity)).map { it.isChecked })
        } finally {
            restore.run()
        }
    }
}
