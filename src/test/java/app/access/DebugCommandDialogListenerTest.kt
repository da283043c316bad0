package app.access

import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import testing.SavedPreferences
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings debug command dialog's OK: "set subscription_country X" stores the country ("reset" removes it), "set key N" stores a number. */
@RunWith(RobolectricTestRunner::class)
class DebugCommandDialogListenerTest {
    private val saved = SavedPreferences(AppContainer.instance().serviceRegistry.prefs, "subscription_country", "debug_counter")

    /** The registry's preferences outlive the test: the keys the commands set are put back (also when an assertion fails). */
    @After
    fun restore() = saved.restore()

    @Test
    fun setCommandsStorePreferences() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.getNavigationController2().openSettings(activity.getMainRouter())
        shadowOf(Looper.getMainLooper()).idle()
        val sections = activity.getMainRouter()!!.fragments().last().childFragmentManager
            .findFragmentById(R.id.settings_fragment_container) as app.settings2.SettingsFragment
        val prefs = AppContainer.instance().serviceRegistry.prefs
        val run = { command: String ->
            DebugCommandDialogListener(1, EditText(activity).apply { setText(command) }, sections)
                .onClick(AlertDialog.Builder(activity).create(), -1)
        }
        run("  set subscription_country CA ")
        run("set debug_counter 42")
        assertEquals("CA", prefs.getString("subscription_country", null))
        assertEquals(42L, prefs.getLong("debug_counter", 0))
        run("set subscription_country reset")
        prefs.edit().remove("debug_counter").apply()
        assertEquals(null, prefs.getString("subscription_country", null))
    }
}
