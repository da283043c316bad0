/*
 * Invokes LandingTabHandler on a started main activity with tab values 2 and 1, then reads back
 * the activity's pending deep link and the registry's preferences. The registry is shared across
 * tests, so @After removes the listed keys from both preference stores.
 */
package app.actions2

import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The landing-tab experiment result: tab 2 makes the catalog the start screen (pending deep link, stored start activity) and is stored once; an unmapped tab stores nothing. */
@RunWith(RobolectricTestRunner::class)
class LandingTabHandlerTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val settings = AppContainer.instance().serviceRegistry

    @After
    fun cleanUp() {
        // Two other keys are cleared besides the tab state, so values written there during the
        // test do not reach later tests.
        settings.statePrefs.edit().remove("landing_tab_experiment_state").remove("is_showing_banners_on_homescreen").remove("show_onboarding_experiment_state").apply()
        settings.mPrefs.edit().remove("user_start_activity").apply()
    }

    @Test
    fun catalogTabBecomesStartScreen() {
        LandingTabHandler(activity).invoke(2, false, null)
        assertTrue(activity.pendingDeepLink is DeepLinkItem.PublicationsCatalog)
        // The default of -1 tells a missing key apart from any stored tab.
        assertEquals(2, settings.statePrefs.getInt("landing_tab_experiment_state", -1))
        // The catalog tab maps to the stored start activity name "LocalStore".
        assertEquals("LocalStore", settings.getUserStartActivity())
    }

    @Test
    fun unmappedTabStoresNothing() {
        LandingTabHandler(activity).invoke(1, false, null)
        // Tab 1 has no mapping, so not even the tab number is stored.
        assertFalse(settings.statePrefs.contains("landing_tab_experiment_state"))
        assertEquals(null, activity.pendingDeepLink)
    }
}
