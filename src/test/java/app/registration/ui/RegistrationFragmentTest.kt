package app.registration.ui

import analytics3.ReaderEventListener
import android.os.Looper
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The navigator's openRegistration shows the sign-up form on the dialog router with the request code, and the
 * app's composite tracker hands the form's event on to its trackers.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationFragmentTest {
    private var formsShown = 0
    private val recorder = object : ReaderEventListener {
        override fun onSignUpFormShown() { formsShown++ }
    }

    @After
    fun removeRecorder() {
        AppContainer.instance().analyticsManager().trackers.remove(recorder)
    }

    @Test
    fun openRegistrationShowsForm() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppContainer.instance().analyticsManager().trackers.add(recorder)
        MainActivity.getNavigationController2().openRegistration(activity.getDialogRouter(), null, 5)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getDialogRouter()!!.fragments().last()
        assertTrue(shown is RegistrationFragment)
        assertEquals(5, shown.requireArguments().getInt("requestForResult"))
        assertTrue(shown.view != null)
        assertEquals(1, formsShown)
    }
}
