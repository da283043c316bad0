/*
 * Opens the location explanation through the container's navigation controller on a fresh
 * MainActivity and checks that it is the top fragment on the dialog router, added and with a view.
 * The screen writes show_notifications_request into shared preferences, so the test reads the
 * value when it is constructed and the @After step writes it back or removes it.
 */
package app.authorization

import android.os.Looper
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The router's showGeofencingPermission puts the location explanation on the shell's dialog router. */
@RunWith(RobolectricTestRunner::class)
class GeofencingPermissionFragmentTest {
    private val prefs = AppContainer.instance().userSettings.preferences
    /**
     * Read through prefs.all so that a missing key stays null instead of taking a default, which
     * lets restore remove the key rather than write false.
     */
    private val askNotifications = prefs.all["show_notifications_request"] as Boolean?

    /** The screen stores show_notifications_request in the container's preferences, which outlive the test: put back. */
    @After
    fun restore() {
        // commit writes synchronously, so the restored value is in place before the next test
        // reads the same preferences.
        prefs.edit().apply { askNotifications?.let { putBoolean("show_notifications_request", it) } ?: remove("show_notifications_request") }.commit()
    }

    @Test
    fun showGeofencingPermissionShowsExplanation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppContainer.instance().navigationController.showGeofencingPermission(activity.getDialogRouter())
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getDialogRouter()!!.fragments().last()
        assertTrue(shown is GeofencingPermissionFragment)
        // isAdded alone does not show the layout was built; a non-null view shows the view was
        // created once the looper ran.
        assertTrue(shown.isAdded && shown.view != null)
    }
}
