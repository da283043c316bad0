/*
 * Builds the activity, calls openSettings on its main router and drains the main looper so the
 * pending fragment work runs before the router is read. The last fragment on the router is then
 * the host, and the fragment in its settings container must be the settings2 sections fragment
 * with a created view. Two classes share the SettingsFragment name, so the inner one is written
 * with its full package.
 */
package app.settings

import android.os.Looper
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The navigator's openSettings puts the settings host on the main router, which shows the settings sections. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    @Test
    fun openSettingsShowsSections() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.getNavigationController2().openSettings(activity.getMainRouter())
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.getMainRouter()!!.fragments().last()
        assertTrue(host is SettingsFragment)
        val sections = host.childFragmentManager.findFragmentById(R.id.settings_fragment_container)
        assertTrue(sections is app.settings2.SettingsFragment && sections.view != null)
    }
}
