package app.authorization

import android.os.Looper
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import app.di4.AppContainer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** For a signed-in account, the navigator's showEmailConsent shows the consent dialog with its news and offers switches. */
@RunWith(RobolectricTestRunner::class)
class EmailConsentFragmentTest {
    @After
    fun signOut() = AppContainer.instance().serviceManager.removeService("reader", true)

    @Test
    fun showEmailConsentShowsSwitches() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Service.create("reader", "Reader", null, null, "u1", "code", Service.ActivationTypes.Explicit, "a1").setActive()
        MainActivity.getNavigationController2().showEmailConsent(activity.getDialogRouter(), null)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getDialogRouter()!!.fragments().last()
        assertTrue(shown is EmailConsentFragment)
        assertNotNull((shown as EmailConsentFragment).newsSwitch)
        assertNotNull(shown.offersSwitch)
    }
}
