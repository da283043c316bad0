package app.onboarding2

import android.os.Looper
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import testing.SavedPreferences
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MainActivity.showOnboardingScreen opens the onboarding on the dialog router in intro mode and stores that it was shown. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFragmentTest {
    private val saved = SavedPreferences(AppContainer.instance().userSettings.statePrefs, "onboarding_upgraded_shown", "landing_tab_experiment_state")

    /** The container's preferences outlive the test: the "onboarding shown" flag is put back. */
    @After
    fun restore() = saved.restore()

    @Test
    fun showOnboardingScreenOpensIntro() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.showOnboardingScreen(false)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getDialogRouter()!!.fragments().last()
        assertTrue(shown is OnboardingFragment)
        assertEquals("MODE_INTRO", shown.arguments?.getString("MODE_KEY"))
        assertTrue(shown.isAdded && shown.view != null)
        assertTrue(AppContainer.instance().userSettings.statePrefs.getBoolean("onboarding_upgraded_shown", false))
    }

    /** The landing-tab experiment's stored tab (0, the feed) is where the onboarding ends. */
    @Test
    fun storedFeedLandingTabIsOnboardingDestination() {
        AppContainer.instance().userSettings.statePrefs.edit().putInt("landing_tab_experiment_state", 0).apply()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.showOnboardingScreen(false)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getDialogRouter()!!.fragments().last() as OnboardingFragment
        assertEquals("DESTINATION_SCREEN_HOME", shown.viewModel.destinationId)
    }
}
