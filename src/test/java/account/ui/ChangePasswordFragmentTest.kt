/*
 * Tests the change-password dialog through the app's own navigation. open() registers a signed-in
 * service, creates the dialog with the navigation controller's fragment factory, and opens it on
 * the main router. The tests read the form's views directly. saveShowsTheFirstFailingCheck fills
 * the three password fields several times on one form. After each click it reads which field holds
 * an error, which shows the order in which the checks run.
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
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The change-password form, opened as the account details open it for a signed-in service. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordFragmentTest {
    /** The service registry outlives one test: the test's service goes again. */
    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("acct9", false)

    /**
     * Each call starts a fresh MainActivity, so each test gets its own form.
     */
    private fun open(): View {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A registered service, made the way the program registers an activated one.
        val service = Service.create("acct9", "Reader", "http://localhost/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1").apply { title = "Reader Account" }
        // The dialog takes its service as a Parcelable under "preferred_service". It takes the
        // result request code under "requestForResult"; 20002 stands for any code other than -1.
        val dialog = MainActivity.getNavigationController2().fragmentFactory.createChangePasswordFragment()
        dialog.arguments = Bundle().apply { putParcelable("preferred_service", service); putInt("requestForResult", 20002) }
        activity.getMainRouter()!!.openFragment(dialog, null, TransitionType.Default)
        // Running the main looper executes the pending fragment transaction. Without it, the view
        // is not created yet and requireView() throws.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.requireView()
    }

    @Test
    fun formShowsServiceTitle() {
        assertEquals("Reader Account", open().findViewById<TextView>(R.id.dialog_title).text.toString())
    }

    /** Save checks the new password's length, then its confirmation, then that the current one is given. */
    @Test
    fun saveShowsTheFirstFailingCheck() {
        val view = open()
        fun field(id: Int) = view.findViewById<TextInputLayout>(id)
        fun save(current: String, new: String, confirm: String) {
            field(R.id.current_password).editText!!.setText(current)
            field(R.id.new_password).editText!!.setText(new)
            field(R.id.confirm_password).editText!!.setText(confirm)
            view.findViewById<View>(R.id.confirm_button).performClick()
        }
        val res = view.resources
        // The current password stays empty in all three saves. Each save therefore fails, and the
        // error moves to the next check in order. Here the 3-character "abc" fails the length
        // check.
        save("", "abc", "abc")
        assertEquals(res.getString(R.string.error_password_short), field(R.id.new_password).error)
        // The 6-character "abcdef" passes the length check, which also clears its error. The
        // confirmation then differs in its last letter.
        save("", "abcdef", "abcdeg")
        assertNull(field(R.id.new_password).error)
        assertEquals(res.getString(R.string.error_passwords_not_match), field(R.id.confirm_password).error)
        // With matching passwords, the only check left is the required current password.
        save("", "abcdef", "abcdef")
        assertNull(field(R.id.confirm_password).error)
        assertEquals(res.getString(R.string.error_password_required), field(R.id.current_password).error)
    }
}
