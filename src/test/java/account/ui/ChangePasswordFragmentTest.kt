package account.ui

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import app.access.TransitionType
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The change-password form, opened as the account details open it for a signed-in service, names that service. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordFragmentTest {
    /** The service registry outlives one test: the test's service goes again. */
    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("acct9", false)

    @Test
    fun formShowsServiceTitle() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A registered service, made the way the program registers an activated one.
        val service = Service.create("acct9", "Reader", "http://localhost/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1").apply { title = "Reader Account" }
        val dialog = MainActivity.getNavigationController2().fragmentFactory.createChangePasswordFragment()
        dialog.arguments = Bundle().apply { putParcelable("preferred_service", service); putInt("requestForResult", 20002) }
        activity.getMainRouter()!!.openFragment(dialog, null, TransitionType.Default)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Reader Account", dialog.requireView().findViewById<TextView>(R.id.dialog_title).text.toString())
    }
}
