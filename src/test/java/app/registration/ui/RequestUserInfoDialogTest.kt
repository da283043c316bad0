/*
 * Checks under Robolectric that opening the profile provider's authorization dialog shows the
 * user-info form. The test makes a service current and asks the provider to open the dialog, with
 * the activity's router fragment as host. It then drains the main looper and finds the
 * RequestUserInfoDialog among the host's child fragments. Last, it checks the dialog's view type
 * and five input fields. @After removes the service so later tests in the same process start
 * without it.
 */
package app.registration.ui

import android.os.Looper
import android.widget.EditText
import app.di4.AppContainer
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The missing-user-info prompt, opened as an order callback opens it, shows the profile form. */
@RunWith(RobolectricTestRunner::class)
class RequestUserInfoDialogTest {
    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("rui9", false)

    @Test
    fun promptShowsProfileFields() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val service = Service.create("rui9", "Reader", "http://localhost/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1")
        AppContainer.instance().serviceManager().setCurrentService(service)
        val host = AppNavigator.RouterFragmentLookup.getRouterFragment(activity)!!
        AppContainer.instance().getProfileProvider().openAuthorizationDialog(host)
        // The host's child fragments are read only after the looper has run the queued work, so a
        // pending fragment transaction has completed by then.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test if there are zero such dialogs or more than one, so a duplicate
        // open is caught as well.
        val dialog = host.childFragmentManager.fragments.filterIsInstance<RequestUserInfoDialog>().single()
        val view = dialog.requireView()
        assertTrue(view is RequestUserInfoView)
        for (id in intArrayOf(R.id.email, R.id.nickname, R.id.first_name, R.id.last_name, R.id.password))
            assertNotNull(view.findViewById<EditText>(id))
    }
}
