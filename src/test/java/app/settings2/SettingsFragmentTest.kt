/*
 * Drives the settings sections through their controls under Robolectric, then reads the stored
 * user settings back. Each test reaches the sections through openSections, which calls the
 * navigator's openSettings and digs the sections out of the host's container. Rows are then
 * tapped, entries picked in the choice dialogs that choose finds, and the UserSettings values
 * checked. Three preference keys are saved when the test object is built and put back in @After.
 * The selected storage directory, the stat-fs stats and the keepState Runnable are handled in each
 * test's finally block.
 */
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
import org.robolectric.shadows.ShadowStatFs
import adapters.StoragePathAdapter
import android.content.DialogInterface
import java.io.File
import java.nio.file.Files
import storage.StoragePathItem
import android.content.ContextWrapper
import app.access.StorageUtils
import app.storage.LibraryStorage
import menu.MenuItem2

/** The settings sections the navigator's openSettings shows: each control stores its preference. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val prefs = AppContainer.instance().userSettings.prefs
    private val keys = listOf("user_start_activity", "auto_cleanup", "data_access_wifi")
    /**
     * Read when the test instance is created, before any test body runs; a key that was absent
     * maps to null.
     */
    private val saved = keys.associateWith { prefs.all[it] }

    @After
    fun restore() {
        val edit = prefs.edit()
        // Each key is put back with the type it had, or removed if it was absent; any value that
        // is neither String nor Int is cast to Boolean.
        saved.forEach { (k, v) -> when (v) { null -> edit.remove(k); is String -> edit.putString(k, v); is Int -> edit.putInt(k, v); else -> edit.putBoolean(k, v as Boolean) } }
        // commit writes synchronously, so the next test already sees the restored values.
        edit.commit()
    }

    /** Taps the row and picks the entry in the choice dialog it opened. */
    private fun choose(row: SettingsItemView, entry: String) {
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The shown-dialogs record can also hold dialogs already closed, so only a visible
        // AlertDialog whose list contains the entry text is taken; first throws if there is none.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().first { d ->
            d.isShowing && d.listView?.adapter?.let { a -> (0 until a.count).any { a.getItem(it).toString() == entry } } == true
        }
        val list = dialog.listView
        // The entry is matched by the string form of each adapter item, and its position doubles
        // as the id passed to performItemClick.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == entry }
        list.performItemClick(null, position, position.toLong())
        // Drained again so work posted by the item click runs before the caller checks the stored
        // setting.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openSections(activity: MainActivity): SettingsFragment {
        MainActivity.getNavigationController2().openSettings(activity.getMainRouter())
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.getMainRouter()!!.fragments().last()
        // The cast fails the test if the container holds any other fragment.
        return host.childFragmentManager.findFragmentById(R.id.settings_fragment_container) as SettingsFragment
    }

    @Test
    fun generalControlsStoreTheirSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sections = openSections(activity)
        val general = sections.binding.sectionGeneral
        val settings = AppContainer.instance().userSettings

        choose(general.itemStartScreen, activity.getString(R.string.my_publications))
        // The stored value is the key MyPublications, not the label shown in the dialog.
        assertEquals("MyPublications", settings.getUserStartActivity())

        // The label is the keep_back_issues format filled with 5. Picking it must store the number
        // 5 and leave that same label as the row's description.
        val keep = activity.getString(R.string.keep_back_issues, 5)
        choose(general.itemRemoveIssues, keep)
        assertEquals(5, settings.getAutoCleanup())
        assertEquals(keep, general.itemRemoveIssues.description.toString())

        // The row's second child is taken as its check box; the cast fails the test if it is
        // anything else.
        val wifiOnly = general.itemAutoDownload.getChildAt(1) as CheckBox
        // The starting value is read rather than assumed, so the test passes whichever state the
        // box starts in.
        val before = settings.isDataAccessWifi
        wifiOnly.performClick()
        assertEquals(!before, settings.isDataAccessWifi)
        assertFalse(wifiOnly.isChecked == before)
    }

    /** The reading section's check boxes shown on this build. */
    private fun readingBoxes(sections: SettingsFragment) = with(sections.binding.sectionReading) {
        // Rows hidden on this build are dropped first, then any row whose check box itself is
        // hidden, so only boxes a user could tap are compared.
        listOf(itemSmartZoom, itemSmartFlow, itemTts, itemFullScreen, itemFullScreenHighlight)
            .filter { it.visibility == View.VISIBLE }.map { it.getChildAt(1) as CheckBox }.filter { it.visibility == View.VISIBLE }
    }

    @Test
    fun readingTogglesShowAsSetWhenSettingsReopen() {
        // The Runnable keepState returns is run in finally, so it runs even when an assertion
        // fails.
        val restore = NewspaperViewTest.keepState()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val boxes = readingBoxes(openSections(activity))
            assertTrue(boxes.isNotEmpty())
            // Each box is clicked once and its new checked state recorded. After the sections are
            // opened again, their boxes must show the same list of states in the same order.
            val set = boxes.map { it.performClick(); it.isChecked }
            assertEquals(set, readingBoxes(openSections(activity)).map { it.isChecked })
        } finally {
            restore.run()
        }
    }

    /** Another storage picked, "move the files" answered yes: the issue's files and its stored folder move there. */
    @Test
    fun storageChoiceMovesIssueFiles() {
        val restore = NewspaperViewTest.keepState()
        val settings = AppContainer.instance().userSettings
        // Saved so finally can restore the selection the test overwrites below.
        val selected = settings.mSelectedDir
        // A fresh temporary directory stands in for the old storage root the issue starts in and
        // is deleted recursively at the end.
        val oldRoot = Files.createTempDirectory("storage").toFile()
        try {
            ShadowStatFs.registerStats("/", 100000, 100000, 100000) // 400 MB free everywhere
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val sections = openSections(activity)
            // Set after the sections are open and before chooseCacheDir, so the issue's directory
            // is chosen under the temp root that the last assertion inspects.
            settings.mSelectedDir = oldRoot
            val item = NewspaperViewTest.addIssue("9003")
            item.chooseCacheDir()
            // Stores the item, so the my_library_items row queried after the move exists.
            LibraryStorage.update(item)
            // A marker file whose content is read back at the new location.
            File(item.getBaseDir(true), "file").writeText("pages")

            sections.binding.sectionGeneral.itemStoragePath.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val list = shown(activity).first { it.listView?.adapter is StoragePathAdapter }.listView
            // Each adapter item is a MenuItem2 wrapping a StoragePathItem; the row for the default
            // storage is the one picked.
            val position = (0 until list.adapter.count).first { ((list.adapter.getItem(it) as MenuItem2).item as StoragePathItem).isDefault }
            list.performItemClick(null, position, position.toLong())
            shadowOf(Looper.getMainLooper()).idle()
            // The last dialog shown for this activity is the move question, and its positive
            // button answers yes.
            shown(activity).last().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()

            // Returns the stored base_dir, or the text "no row" if the row is gone. That text
            // never equals null, so a deleted row makes both the wait and the assertion fail.
            val storedDir = {
                AppContainer.instance().databaseHolder.getDatabase()!!
                    .rawQuery("SELECT base_dir FROM my_library_items WHERE ROWID = ?", arrayOf(item.rowId.toString()))
                    .use { if (it.moveToFirst()) it.getString(0) else "no row" }
            }
            // Polls every 50 ms for up to ten seconds until base_dir reads null, rather than
            // assuming the move is finished when the click returns.
            val deadline = System.currentTimeMillis() + 10000
            while (storedDir() != null && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertEquals(null, storedDir())
            // The marker must now sit in the issue folder resolved from the data directory, and
            // the item's base directory must be that same folder.
            val moved = File(item.resolveIssueDir(StorageUtils.getDataDirectory(false), false), "file")
            assertEquals("pages", moved.readText())
            assertEquals(moved.parentFile, item.getBaseDir(false))
            // No regular file may remain under the old root's issues folder; empty directories
            // left behind are allowed.
            assertFalse(File(oldRoot, "issues").walk().any { it.isFile })
        } finally {
            settings.mSelectedDir = selected
            ShadowStatFs.reset()
            restore.run()
            oldRoot.deleteRecursively()
        }
    }

    /**
     * Keeps only showing AlertDialogs whose context, unwrapped through ContextWrapper base
     * contexts, is this activity. Dialogs left over from another activity in the same process are
     * ignored.
     */
    private fun shown(activity: MainActivity) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { d ->
        d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }
}
