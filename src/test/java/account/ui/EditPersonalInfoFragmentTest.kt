/*
 * Tests the profile editor, opened by the fragment factory with a service id and a UserInfo in its
 * arguments. open() makes that service current so the editor can find it by id. The tests read the
 * title and nickname, check that the editor disables the service registry, and walk save through
 * two refusals to a successful close. The fragment result that the account details listen for
 * shows the successful close.
 */
package account.ui

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.access.TransitionType
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.model.UserInfo
import androidx.fragment.app.setFragmentResultListener
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile editor, opened as the account details open it, shows the service and the user's profile. */
@RunWith(RobolectricTestRunner::class)
class EditPersonalInfoFragmentTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own MainActivity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The service registry outlives one test: the test's service goes again, and the registry is enabled again. */
    @After
    fun signOut() {
        AppContainer.instance().serviceManager().removeService("acct9", false)
        // Opening the editor disables the registry, as editorShowsProfile asserts. Enabling it
        // again here keeps later tests from seeing it disabled.
        AppContainer.get().serviceRegistry.isEnabled = true
    }

    private fun open(): EditPersonalInfoFragment {
        val service = Service.create("acct9", "Reader", "http://localhost/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1").apply { title = "Reader Account" }
        // The editor receives only the id under "preferred_service", not the Parcelable that the
        // change-password dialog takes. The service must therefore be registered before the editor
        // opens.
        AppContainer.instance().serviceManager().setCurrentService(service)
        val args = Bundle().apply {
            putLong("preferred_service", service.id)
            // The nickname "annl" and the email here are the values that save later compares
            // against.
            putParcelable("user_info", UserInfo("ann@example.org", "Ann", "Lee", "annl", false, false))
            putInt("requestForResult", 20002)
        }
        val dialog = MainActivity.getNavigationController2().fragmentFactory.createEditPersonalInfoFragment(args)
        activity.getMainRouter()!!.openFragment(dialog, null, TransitionType.Default)
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun editorShowsProfile() {
        val view = open().requireView()
        assertEquals("Reader Account", view.findViewById<TextView>(R.id.dialog_title).text.toString())
        assertEquals("annl", view.findViewById<TextView>(R.id.nickname).text.toString())
        assertFalse(AppContainer.get().serviceRegistry.isEnabled)
    }

    /** Empty email, then empty nickname, are refused; an unchanged profile saves without a request and reports the update. */
    @Test
    fun saveChecksFieldsAndUnchangedProfileClosesWithUpdate() {
        val dialog = open()
        val view = dialog.requireView()
        val email = view.findViewById<TextInputLayout>(R.id.til_email)
        val nickname = view.findViewById<TextInputLayout>(R.id.til_nickname)
        // The click's work completes only after the main looper runs, so each save idles it before
        // any assertion.
        fun save() { view.findViewById<View>(R.id.edit_user_info_confirm_button).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        val empty = activity.getString(R.string.error_empty_field)
        view.findViewById<TextView>(R.id.email).text = ""
        save()
        assertEquals(empty, email.error)
        view.findViewById<TextView>(R.id.email).text = "ann@example.org"
        // The email error is gone without another save. The form therefore clears a field's error
        // when its text changes.
        assertNull(email.error)
        view.findViewById<TextView>(R.id.nickname).text = ""
        save()
        assertEquals(empty, nickname.error)

        var update: Bundle? = null
        // Where the account details listen for it.
        activity.getMainRouter()!!.setFragmentResultListener("account_update_key") { _, result -> update = result }
        // Putting back "annl", the value given in "user_info", leaves the profile unchanged. In
        // that case save sends no request, closes the editor, and sets the result flag.
        view.findViewById<TextView>(R.id.nickname).text = "annl"
        save()
        assertTrue(update!!.getBoolean("account_update_value"))
        // The editor removes itself from its host once the update has been reported.
        assertFalse(dialog.isAdded)
    }
}
