/*
 * Signs in a test service "acct9" through the app container's service manager, then opens the
 * payment options screen on the main router with an empty GetIssuesResponse under
 * "get_issues_result". The first test checks the screen ends up resumed with a view. The second
 * calls two private row handlers by reflection and checks which router each one lands on. signOut
 * removes the service after each test.
 */
package app.features

import android.os.Bundle
import android.os.Looper
import app.authorization.AuthorizationFragment
import app.di4.AppContainer
import app.hotspot.CyveVanFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** openPaymentOptions with a get-issues answer for the signed-in service shows the payment options screen. */
@RunWith(RobolectricTestRunner::class)
class PaymentOptionsFragmentTest {
    /** The service registry outlives one test: the test's service goes again. */
    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("acct9", false)

    @Test
    fun openPaymentOptionsShowsOptions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val service = Service.create("acct9", "Reader", "http://localhost/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1")
        AppContainer.instance().serviceManager().setCurrentService(service)
        val args = Bundle().apply { putParcelable("get_issues_result", GetIssuesResponse()) }
        MainActivity.getNavigationController2().openPaymentOptions(activity.getMainRouter(), args)
        // Idling commits the fragment transaction and moves the fragment to resumed before the
        // last fragment is read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getMainRouter()!!.fragments().last()
        assertTrue(shown is PaymentOptionsFragment && shown.isResumed && shown.view != null)
    }

    /** The find-access and sign-in rows ask the activity (the map of free-access places, the sign-in screen). */
    @Test
    fun rowsOpenHotspotMapAndSignIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppContainer.instance().serviceManager().setCurrentService(Service.create("acct9", "Reader", "http://localhost/",
            null, "ann", "1", Service.ActivationTypes.Explicit, "act-1"))
        // Each tap reopens the options screen first, because after the map row the top of the main
        // router is the map, not the options screen.
        fun tapRow(row: String) {
            val args = Bundle().apply { putParcelable("get_issues_result", GetIssuesResponse()) }
            MainActivity.getNavigationController2().openPaymentOptions(activity.getMainRouter(), args)
            shadowOf(Looper.getMainLooper()).idle()
            val options = activity.getMainRouter()!!.fragments().last() as PaymentOptionsFragment
            // the row's click handler
            PaymentOptionsFragment::class.java.getDeclaredMethod(row).apply { isAccessible = true }.invoke(options)
            shadowOf(Looper.getMainLooper()).idle()
        }
        tapRow("showFindAccessOnMap")
        assertTrue(activity.getMainRouter()!!.fragments().last() is CyveVanFragment)
        tapRow("openLoginDialog")
        // The sign-in screen is expected on the dialog router, not on the main router.
        assertTrue(activity.getDialogRouter()!!.fragments().last() is AuthorizationFragment)
    }
}
