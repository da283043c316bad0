/*
 * Calls the navigation controller's showAuthorizationDialog with request code 7 and drains the
 * main looper. It checks that the dialog router's top fragment is AuthorizationFragment, with 7
 * under "requestForResult" and its authorize button inflated.
 */
package app.authorization

import android.os.Looper
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The navigator's sign-in call shows the sign-in screen on the dialog router with the request code in its arguments. */
@RunWith(RobolectricTestRunner::class)
class AuthorizationFragmentTest {
    @Test
    fun showAuthorizationDialogShowsSignIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The controller is reached statically, and the screen is placed on the activity's dialog
        // router.
        MainActivity.getNavigationController2().showAuthorizationDialog(activity.getDialogRouter(), null, 7)
        // The fragment is added by posted work, so the looper is drained first.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getDialogRouter()!!.fragments().last()
        assertTrue(shown is AuthorizationFragment)
        assertEquals(7, shown.requireArguments().getInt("requestForResult"))
        // Finding the button proves the fragment's view was inflated, not just that the fragment
        // was added.
        assertNotNull(shown.requireView().findViewById(R.id.authorization_btn_authorize))
    }
}
