/*
 * Before each test, sets up MainActivity and makes acct9 the current service; after each test,
 * removes it again. One test opens the paywall with is_long and expects a resumed VelmeLioFragment
 * with a view on top of the main router. The other test turns purchases off in the navigator's app
 * config and expects openVelmeLio to show PaymentOptionsFragment instead.
 */
package velmelio

import android.os.Bundle
import android.os.Looper
import app.features.PaymentOptionsFragment
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With purchases enabled (the default), openVelmeLio shows the premium paywall on the host. */
@RunWith(RobolectricTestRunner::class)
class VelmeLioFragmentTest {
    /** The paywall loads plans for the signed-in service (registered the way the program registers one). */
    @Before
    fun signIn() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AppContainer.instance().serviceManager().setCurrentService(Service.create("acct9", "Reader",
            "http://localhost/", null, "ann", "1", Service.ActivationTypes.Explicit, "act-1"))
    }

    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("acct9", false)

    @Test
    fun openVelmeLioShowsPaywall() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.getNavigationController2().openVelmeLio(activity.getMainRouter(), Bundle().apply { putBoolean("is_long", true) })
        // Runs the navigation's queued fragment work so that the router's fragment list is
        // current.
        shadowOf(Looper.getMainLooper()).idle()
        // The last fragment in the router is the one on top.
        val shown = activity.getMainRouter()!!.fragments().last()
        assertTrue(shown is VelmeLioFragment && shown.isResumed && shown.view != null)
    }

    @Test
    fun purchasesOffGoStraightToPaymentOptions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigator = MainActivity.getNavigationController2()
        val purchaseEnabled = navigator.appConfig.purchase.enabled
        navigator.appConfig.purchase.enabled = false
        // The finally block restores the shared config flag even when the assertion fails, so
        // later tests see purchases as they were.
        try {
            navigator.openVelmeLio(activity.getMainRouter(), Bundle())
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.getMainRouter()!!.fragments().last() is PaymentOptionsFragment)
        } finally {
            navigator.appConfig.purchase.enabled = purchaseEnabled
        }
    }
}
