package app.ui4

import android.os.Looper
import android.view.View
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Start gate: the splash covers the start; it closes into the start screen and bottom bar, or, for an onboarding user, offers "get started", which opens the onboarding. */
@RunWith(RobolectricTestRunner::class)
class SplashFragmentTest {
    private val keys = listOf("show_onboarding_experiment_state", "need_show_onboarding", "is_onboarding_passed", "need_show_onboarding_intro")
    private val prefs = AppContainer.instance().userSettings.statePrefs
    private val saved = keys.associateWith { if (prefs.contains(it)) prefs.getBoolean(it, false) else null }

    private var main: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    @After
    fun restore() = AppContainer.instance().serviceManager().removeService("sp17", false).let { main!! }.pause().stop().destroy().let { prefs.edit() }.apply { saved.forEach { (k, v) -> if (v == null) remove(k) else putBoolean(k, v) } }.commit().let {}

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).also {
        main = it
        // A hub test's trial banner outlives the app and would keep PromoManager (and the splash) waiting.
        (AppContainer.instance().promoProvider as app.reader.trial.CompositePromoProvider).activePromo = null
    }.setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun splashClosesIntoStartScreen() {
        prefs.edit().remove("show_onboarding_experiment_state").commit()
        val activity = start()
        assertNull(activity.getOnboardingFragment())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.navigation_bar_container).visibility)
    }

    private fun onboardingUser(): SplashFragment {
        prefs.edit().putBoolean("show_onboarding_experiment_state", true).putBoolean("need_show_onboarding", true)
            .putBoolean("is_onboarding_passed", false).commit()
        return start().getOnboardingFragment()!!
    }

    @Test
    fun onboardingUserGetsStartedFromSplash() {
        val splash = onboardingUser()
        val activity = splash.requireActivity() as MainActivity
        assertTrue(splash.viewModel.delayed)
        val text = splash.requireView().findViewById<android.widget.TextView>(R.id.splash_text).text
        assertEquals(activity.getString(R.string.onboarding_splash_text), text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.navigation_bar_container).visibility)
        splash.requireView().findViewById<View>(R.id.onboarding_get_started_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val onboarding = activity.getMainRouter()!!.fragments().last()
        assertTrue(onboarding.toString(), onboarding is app.onboarding2.OnboardingFragment)
        assertEquals(splash, (onboarding as BaseFragment).findTargetController())
    }

    /** The splash's sign-in link asks for an account, and the sign-in hands its result to the splash: a created account goes on to the onboarding intro. */
    @Test
    fun splashSignInResultReachesSplash() {
        val splash = onboardingUser()
        val link = splash.requireView().findViewById<android.widget.TextView>(R.id.onboarding_sign_in_button)
        (link.movementMethod as app.ui.ClickableMovementMethod).clickListener!!.invoke("signin")
        shadowOf(Looper.getMainLooper()).idle()
        val router = (splash.requireActivity() as MainActivity).getMainRouter()!!
        val signIn = router.fragments().last() as app.authorization.AuthorizationFragment
        assertEquals(30000, signIn.requireArguments().getInt("requestForResult"))
        // what the sign-in does once the account is made: the service becomes current, then the screen reports OK
        val service = com.evsanor.pressreader.android.core.Service.create("sp17", "Reader", "http://localhost/", null, "ann", "1",
            com.evsanor.pressreader.android.core.Service.ActivationTypes.Explicit, "act-1")
        AppContainer.instance().serviceManager().setCurrentService(service)
        signIn.handleResult(android.app.Activity.RESULT_OK, false)
        shadowOf(Looper.getMainLooper()).idle()
        val intro = router.fragments().last()
        assertTrue(intro.toString(), intro is app.onboarding2.OnboardingFragment)
        assertEquals("MODE_UPGRADE", intro.requireArguments().getString("MODE_KEY"))
    }

    /** A find-hotspot link while the splash is on top waits; the location prompt follows once the splash closes. */
    @Test
    fun hotspotLinkWaitsForSplash() {
        val activity = onboardingUser().requireActivity() as MainActivity
        activity.handleIntentData(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("pressreader://app/find-hotspot")))
        repeat(100) { if (!activity.pendingFindHotspot) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(activity.pendingFindHotspot)
        assertTrue(activity.dialogRouterFragment.fragments().none { it is app.authorization.GeofencingPermissionFragment })
        MainActivity.checkOnboarding(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.getOnboardingFragment())
        assertTrue(activity.dialogRouterFragment.fragments().any { it is app.authorization.GeofencingPermissionFragment })
    }
}
