package app.registration.ui

import android.os.Looper
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The navigator's openRegistration shows the sign-up form on the dialog router with the request code. */
@RunWith(RobolectricTestRunner::class)
class RegistrationFragmentTest {
    @Test
    fun openRegistrationShowsForm() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.getNavigationController2().openRegistration(activity.getDialogRouter(), null, 5)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getDialogRouter()!!.fragments().last()
        assertTrue(shown is RegistrationFragment)
        assertEquals(5, shown.requireArguments().getInt("requestForResult"))
        assertTrue(shown.view != null)
    }
}
