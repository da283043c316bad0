package velmelio

import android.os.Bundle
import android.os.Looper
import app.features.PaymentOptionsFragment
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With purchases enabled (the default), openVelmeLio shows the premium paywall on the host. */
@RunWith(RobolectricTestRunner::class)
class VelmeLioFragmentTest {
    @Test
    fun openVelmeLioShowsPaywall() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.getNavigationController2().openVelmeLio(activity.getMainRouter(), Bundle().apply { putBoolean("is_long", true) })
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getMainRouter()!!.fragments().last()
        assertTrue(shown is VelmeLioFragment && shown.isResumed && shown.view != null)
    }

    @Test
    fun purchasesOffGoStraightToPaymentOptions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigator = MainActivity.getNavigationController2()
        navigator.appConfig.purchase.enabled = false
        try {
            navigator.openVelmeLio(activity.getMainRouter(), Bundle())
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.getMainRouter()!!.fragments().last() is PaymentOptionsFragment)
        } finally {
            navigator.appConfig.purchase.enabled = true
        }
    }
}
