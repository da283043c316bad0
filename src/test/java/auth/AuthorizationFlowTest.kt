package auth

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Authorization at start (MainActivity.showAuthorizationFlow, after the start's 10 s deep-link wait). */
@RunWith(RobolectricTestRunner::class)
class AuthorizationFlowTest {
    private val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val previousNetwork = cm.activeNetworkInfo

    /** The service manager and the network outlive the test: the service goes and the network comes back (also when a test fails offline). */
    @After
    fun signOut() {
        AppContainer.instance().serviceManager().removeService("au12a", false)
        shadowOf(cm).setActiveNetworkInfo(previousNetwork)
    }

    private fun owner(dialog: AlertDialog): Any? {
        var context: Context? = dialog.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context
    }

    /** Starts MainActivity, lets the start finish and the flow's background step answer; returns the new alert dialogs. */
    private fun start(): Pair<MainActivity, List<AlertDialog>> {
        val before = ShadowDialog.getShownDialogs().toSet()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        repeat(100) { if (activity.authDialog?.isInProgress == false) return@repeat; Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        return activity to (ShadowDialog.getShownDialogs() - before).filterIsInstance<AlertDialog>().filter { it.isShowing && owner(it) === activity }
    }

    @Test
    fun withoutServiceTheDeviceIsRegisteredAndAFailureOffersRetryOrQuit() {
        RuntimeEnvironment.getApplication()
        assertEquals(0, AppContainer.instance().serviceManager.services.size)
        val (activity, dialogs) = start()
        // Registering this device with the default service fails here (no server): retry or cancel.
        // (A second start step can run the flow again while the first registration is out: each failure shows its dialog.)
        assertTrue(dialogs.isNotEmpty())
        val retry = activity.getString(R.string.btn_retry)
        dialogs.forEach { assertEquals(retry, it.getButton(DialogInterface.BUTTON_POSITIVE).text.toString()) }
        val dialog = dialogs.last()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun offlineStartGoesOnWithoutServiceAndRegistersWhenOnline() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        val (activity, dialogs) = start()
        assertTrue(dialogs.toString(), dialogs.isEmpty())
        assertFalse(activity.isFinishing)
        // Back online: the connectivity broadcast runs the flow again, which registers the device (and fails here).
        val before = ShadowDialog.getShownDialogs().toSet()
        connectivity.setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        repeat(100) { if (activity.authDialog?.isInProgress == false) return@repeat; Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        val retry = (ShadowDialog.getShownDialogs() - before).filterIsInstance<AlertDialog>().filter { owner(it) === activity }
        assertTrue(retry.isNotEmpty())
        assertEquals(activity.getString(R.string.btn_retry), retry.last().getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }

    @Test
    fun currentServiceIsUsedWithoutRegistering() {
        RuntimeEnvironment.getApplication()
        val service = Service.create("au12a", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act")
        AppContainer.instance().serviceManager().setCurrentService(service)
        val (activity, dialogs) = start()
        assertTrue(dialogs.toString(), dialogs.isEmpty())
        assertFalse(activity.authDialog!!.isInProgress)
        assertFalse(activity.isFinishing)
    }
}
