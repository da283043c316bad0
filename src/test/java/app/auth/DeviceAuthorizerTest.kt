/*
 * Drives a DeviceAuthorizer built for a live MainActivity through its failure paths. It captures
 * the dialog each failure shows and checks the message and button text. It presses buttons to
 * confirm a retry runs once and that the device-limit dialog opens the device list. The shown
 * helper isolates the new dialog by comparing Robolectric's shown-dialog list before and after the
 * call and keeping only dialogs owned by this activity.
 */
package app.auth

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.hc.R
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import devicemanagement.DeviceAdapter
import devicemanagement.DeviceManagementFragment
import io.reactivex.functions.Action
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.IOException

/** Device authorization failures: which dialog each error gives and what its buttons do. */
@RunWith(RobolectricTestRunner::class)
class DeviceAuthorizerTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own activity and authorizer.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val authorizer = AppNavigator.from(activity).deviceAuthorizer(activity)

    /** The one dialog [block] shows for this activity (other tests' dialogs stay in Robolectric's list, and their late work can show more). */
    private fun shown(block: () -> Unit): AlertDialog {
        // Copied to a list so that dialogs shown during block do not change the snapshot.
        val before = ShadowDialog.getShownDialogs().toList()
        block()
        // Dialogs are shown through posted work, so the looper is drained before comparing.
        shadowOf(Looper.getMainLooper()).idle()
        // single throws if no new dialog, or more than one, belongs to this activity, so a missing
        // or doubled dialog fails the test.
        return (ShadowDialog.getShownDialogs() - before.toSet()).single { owner(it) === activity } as AlertDialog
    }

    private fun owner(dialog: Dialog): Any? {
        var context: Context? = dialog.context
        // A dialog's context is usually a theme wrapper around the activity, so wrappers are
        // peeled until an Activity or a plain context is reached.
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context
    }

    /**
     * The !! makes a dialog without a standard message view fail here.
     */
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun refusedAuthorizationOffersSignInAndLostConnectionOffersFeedback() {
        // Set first so the assertion below shows that onFailure clears it.
        authorizer.inProgress = true
        val refused = shown { DeviceAuthorizer.onFailure(authorizer, ResponseException(403, "")) }
        assertFalse(authorizer.inProgress)
        // For a 403 the message joins the sign-in text, the code as "\n403: ", and the general
        // authorization text.
        assertEquals(activity.getString(R.string.error_device_authorization_signin) + "\n403: " +
            activity.getString(R.string.error_device_authorization), refused.message())
        assertEquals(activity.getString(R.string.sing_in), refused.getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())

        val offline = shown { DeviceAuthorizer.onFailure(authorizer, IOException("down")) }
        // An IOException gives the connection error, with feedback offered as the neutral button.
        assertEquals(activity.getString(R.string.error_connection), offline.message())
        assertEquals(activity.getString(R.string.pref_feedback), offline.getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())
    }

    @Test
    fun connectionErrorRetriesTheFailedStepAndServerMessageIsShown() {
        var retried = 0
        val offline = shown { authorizer.handleAuthError(IOException("down"), Action { retried++ }) }
        assertEquals(activity.getString(R.string.error_connection), offline.message())
        // The positive button retries; its work is posted, hence the idle before counting.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one retry per press.
        assertEquals(1, retried)

        val server = shown { authorizer.handleAuthError(ResponseException(500, "Account locked"), Action { retried++ }) }
        // For code 500 the server's own text is shown as is.
        assertEquals("Account locked", server.message())
        val known = shown { authorizer.handleAuthError(ResponseException(200, "x"), Action { retried++ }) }
        // For code 200 the message comes from the matching string resource, and the server's "x"
        // is ignored.
        assertEquals(activity.getString(R.string.error_response_200), known.message())
    }

    /** Device limit reached: "Manage devices" opens the device list with the account's devices (newest last in the answer, first on screen). */
    @Test
    fun deviceLimitOpensDeviceManagementWithTheAccountsDevices() {
        // Tablet is the later of the two in the answer.
        val devices = arrayListOf(AccountDevice(1700L, 1600L, "A-1", "c1", "Phone"), AccountDevice(1800L, 1600L, "A-2", "c2", "Tablet"))
        val limit = shown { authorizer.handleAuthError(DeviceLimitException(201, "Too many devices", devices, "limit"), Action { }) }
        // Code 201 maps to its own resource string, not the server text.
        assertEquals(activity.getString(R.string.error_response_201), limit.message())
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The device list opens on the main router, so it is the last fragment there.
        val screen = activity.getMainRouter()!!.fragments().last()
        assertTrue(screen.toString(), screen is DeviceManagementFragment)
        var list: List<String> = emptyList()
        // The list arrives asynchronously, so the adapter is polled up to 100 times with a 50 ms
        // sleep and a looper drain between tries, about five seconds at most.
        repeat(100) {
            val adapter = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as DeviceAdapter
            list = adapter.currentList.map { it.clientName }
            if (list.isNotEmpty()) return@repeat
            Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle()
        }
        // The on-screen order is the answer reversed: Tablet, then Phone.
        assertEquals(listOf("Tablet", "Phone"), list)
    }
}
