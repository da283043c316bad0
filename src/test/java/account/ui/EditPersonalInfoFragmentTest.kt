package account.ui

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import app.access.TransitionType
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile editor, opened as the account details open it, shows the service and the user's profile. */
@RunWith(RobolectricTestRunner::class)
class EditPersonalInfoFragmentTest {
    /** The service registry outlives one test: the test's service goes again. */
    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("acct9", false)

    @Test
    fun editorShowsProfile() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val service = Service.create("acct9", "Reader", "http://localhost/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1").apply { title = "Reader Account" }
        AppContainer.instance().serviceManager().setCurrentService(service)
        val args = Bundle().apply {
            putLong("preferred_service", service.id)
            putParcelable("user_info", UserInfo("ann@example.org", "Ann", "Lee", "annl", false, true))
            putInt("requestForResult", 20002)
        }
        val dialog = MainActivity.getNavigationController2().fragmentFactory.createEditPersonalInfoFragment(args)
        activity.getMainRouter()!!.openFragment(dialog, null, TransitionType.Default)
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()
        assertEquals("Reader Account", view.findViewById<TextView>(R.id.dialog_title).text.toString())
        assertEquals("annl", view.findViewById<TextView>(R.id.nickname).text.toString())
        assertFalse(AppContainer.get().serviceRegistry.isEnabled)
        AppContainer.get().serviceRegistry.isEnabled = true
    }
}
