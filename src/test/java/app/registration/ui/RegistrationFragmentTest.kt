/*
 * Tests the registration flow. The first test adds a recording listener to the analytics trackers
 * and opens registration on the dialog router with request code 5. It checks the shown fragment,
 * its argument, its view and one sign-up event. The second test fakes a connected Wi-Fi network
 * and starts a loopback HTTP server that records each request body. It makes a service pointing at
 * that server current, submits empty form data through the view model, and polls until a sign-up
 * or register-account body arrives. The recorder is removed after each test, and the second test
 * puts back the service, network and server in finally.
 */
package app.registration.ui

import analytics3.ReaderEventListener
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.util.SparseArray
import app.access.NetworkUtils
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The navigator's openRegistration shows the sign-up form on the dialog router with the request code, and the
 * app's composite tracker hands the form's event on to its trackers.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationFragmentTest {
    /**
     * The count goes up only through onSignUpFormShown on the recorder below.
     */
    private var formsShown = 0
    private val recorder = object : ReaderEventListener {
        override fun onSignUpFormShown() { formsShown++ }
    }

    @After
    fun removeRecorder() {
        // The tracker list belongs to the app-wide container, so without this removal the recorder
        // would keep counting in later tests.
        AppContainer.instance().analyticsManager().trackers.remove(recorder)
    }

    @Test
    fun openRegistrationShowsForm() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The recorder is added after the activity is set up, so only events from the
        // openRegistration call below are counted.
        AppContainer.instance().analyticsManager().trackers.add(recorder)
        MainActivity.getNavigationController2().openRegistration(activity.getDialogRouter(), null, 5)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getDialogRouter()!!.fragments().last()
        assertTrue(shown is RegistrationFragment)
        assertEquals(5, shown.requireArguments().getInt("requestForResult"))
        // A non-null view means the idle above ran the fragment up to view creation.
        assertTrue(shown.view != null)
        assertEquals(1, formsShown)
    }

    /**
     * The form's data goes to the current service's server with that service's sign-in block and activation, and the
     * form's client number is the device's, as every other request sends it.
     */
    @Test
    fun providedDataRegistersOnCurrentService() {
        // The active network is replaced so the app sees a connection. The previous value is kept
        // for the finally block.
        val cm = NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val previousNetwork = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val requests = CopyOnWriteArrayList<String>()
        // Port 0 lets the system choose a free port on the loopback address. The URL below reads
        // the chosen port back from the server's address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // The handler runs on the server's own thread and the test reads `requests` on its thread,
        // which is why the list is a CopyOnWriteArrayList. Every request gets a 200 reply with the
        // same minimal XML body.
        server.createContext("/") { exchange ->
            requests.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val body = "<nd><response/></nd>".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        val manager = AppContainer.instance().serviceManager()
        val previousService = manager.storage.currentServiceName
        // The current service name is saved first so the finally block can restore it after this
        // temporary service is removed.
        manager.setCurrentService(Service.create("reg17", "Reader", "http://localhost:${server.address.port}/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-17"))
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            MainActivity.getNavigationController2().openRegistration(activity.getDialogRouter(), null, 5)
            shadowOf(Looper.getMainLooper()).idle()
            val fragment = activity.getDialogRouter()!!.fragments().last() as RegistrationFragment
            // An empty SparseArray submits the form with no fields filled in.
            fragment.viewModel.setAction(RegistrationAction.DataProvided(SparseArray()))
            // The start also pings the service: the registration is the sign-up or register-account request.
            val isRegistration = { body: String -> "type='sign-up'" in body || "type='register-account'" in body }
            // The poll runs up to 250 rounds of idling and a 20 ms sleep, about 5 seconds, and
            // stops early once a registration body has arrived.
            for (i in 0 until 250) {
                shadowOf(Looper.getMainLooper()).idle()
                if (requests.any(isRegistration)) break
                Thread.sleep(20)
            }
            // If no registration body arrived, the list of all bodies becomes the failure message
            // instead.
            val body = requests.firstOrNull(isRegistration) ?: requests.toString()
            assertTrue(body, "<service-name>reg17</service-name>" in body && "<activation-number>act-17</activation-number>" in body)
            val clientNumber = "<client-number>${fragment.viewModel.generalInfo.getDeviceIdHashCode()}</client-number>"
            // Splitting on the tag gives one more part than the number of times it occurs. For
            // example, "a X b X c" splits into 3 parts, which means 2 occurrences, so the client
            // number must appear exactly twice.
            assertEquals(body, 2, body.split(clientNumber).size - 1)
        } finally {
            // The cleanup runs even when an assertion fails. It removes the temporary service,
            // restores the previous current service, stops the server at once and restores the
            // earlier network.
            manager.removeService("reg17", false)
            manager.storage.currentServiceName = previousService
            server.stop(0)
            shadowOf(cm).setActiveNetworkInfo(previousNetwork)
        }
    }
}
