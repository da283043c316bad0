/*
 * Starts MainActivity, clicks the Catalog tab's root_view and idles the main looper so the
 * router's transaction commits. It then checks the main router's top fragment: a SettingsFragment
 * with open_section 1, debug_enabled false, and a created view.
 */
package app.nav

import android.os.Looper
import android.view.View
import app.settings.SettingsFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Catalog tab: router openFeaturedCatalog puts its screen (FeaturedCatalogFragment = SettingsFragment) on the main router at section 1. */
@RunWith(RobolectricTestRunner::class)
class FeaturedCatalogTabTest {
    @Test
    fun catalogTabOpensFeaturedCatalogAtFirstSection() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_local_store).findViewById<View>(R.id.root_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getMainRouter()!!.fragments().last()
        assertTrue(shown.toString(), shown is SettingsFragment)
        // getInt falls back to 0 for a missing key, so 1 shows the section was set explicitly.
        assertEquals(1, shown.requireArguments().getInt("open_section"))
        // The default of true makes a missing key fail the check, so debug_enabled must be present
        // and false.
        assertFalse(shown.requireArguments().getBoolean("debug_enabled", true))
        // A non-null view shows the fragment got as far as creating its view, not only being
        // added.
        assertTrue(shown.view != null)
    }
}
