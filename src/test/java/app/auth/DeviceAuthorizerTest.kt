package app.auth

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.hc.R
import io.reactivex.functions.Action
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val authorizer = AppNavigator.from(activity).deviceAuthorizer(activity)

    /** The one dialog [block] shows (other tests' dialogs stay in Robolectric's list). */
    private fun shown(block: () -> Unit): AlertDialog {
        val before = ShadowDialog.getShownDialogs().toList()
        block()
        shadowOf(Looper.getMainLooper()).idle()
        return (ShadowDialog.getShownDialogs() - before.toSet()).single() as AlertDialog
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun refusedAuthorizationOffersSignInAndLostConnectionOffersFeedback() {
        authorizer.inProgress = true
        val refused = shown { DeviceAuthorizer.onFailure(authorizer, ResponseException(403, "")) }
        assertFalse(authorizer.inProgress)
        assertEquals(activity.getString(R.string.error_device_authorization_signin) + "\n403: " +
            activity.getString(R.string.error_device_authorization), refused.message())
        assertEquals(activity.getString(R.string.sing_in), refused.getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())

        val offline = shown { DeviceAuthorizer.onFailure(authorizer, IOException("down")) }
        assertEquals(activity.getString(R.string.error_connection), offline.message())
        assertEquals(activity.getString(R.string.pref_feedback), offline.getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())
    }

    @Test
    fun connectionErrorRetriesTheFailedStepAndServerMessageIsShown() {
        var retried = 0
        val offline = shown { authorizer.handleAuthError(IOException("down"), Action { retried++ }) }
        assertEquals(activity.getString(R.string.error_connection), offline.message())
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, retried)

        val server = shown { authorizer.handleAuthError(ResponseException(500, "Account locked"), Action { retried++ }) }
        assertEquals("Account locked", server.message())
        val known = shown { authorizer.handleAuthError(ResponseException(200, "x"), Action { retried++ }) }
        assertEquals(activity.getString(R.string.error_response_200), known.message())
    }
}
