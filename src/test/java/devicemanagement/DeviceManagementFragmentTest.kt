/*
 * Checks the device-management screen that the main activity's navigation controller opens from a
 * bundle of devices. openList starts an activity, opens the screen and polls through waitFor until
 * the list has rows and the loading status is hidden. The deauthorize test forces a connected
 * Wi-Fi network and points the current service at a loopback HTTP server that records each request
 * body. It then taps the first row, confirms the dialog and waits for one row to remain. The last
 * test turns on the shared web settings and expects a web viewer instead. Each test puts back the
 * network, service and settings it changed, because they outlive the test.
 */
package devicemanagement

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.di4.AppContainer
import app.access.NetworkUtils
import com.evsanor.pressreader.android.ShadowXmlParse
import com.evsanor.pressreader.android.core.Service
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.MainActivity
import app.ui4.WebViewerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Without a configured web page, openDeviceManagement shows the native device list screen: the devices it is given
 * are listed, the loading status goes away once the list is handed over, and a device can be deauthorized.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceManagementFragmentTest {
    /**
     * Returns the opened screen and fails with a null-pointer error if openDeviceManagement
     * returns null, as it does when a web page is configured. With no devices the wait condition
     * never holds, so waitFor runs all its rounds before the assertion.
     */
    private fun openList(vararg devices: AccountDevice): DeviceManagementFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = MainActivity.getNavigationController2().openDeviceManagement(activity.getMainRouter(),
            Bundle().apply { putParcelableArrayList("devices", arrayListOf(*devices)) }, false)!!
        // Rows alone are not enough: the screen counts as ready only once the status view is also
        // GONE.
        waitFor(fragment) { it > 0 && status(fragment) == View.GONE }
        // The screen must be the router's topmost fragment, so it was pushed onto the main router
        // and not only created.
        assertSame(fragment, activity.getMainRouter()!!.fragments().last())
        return fragment
    }

    /**
     * Returns null until the fragment has a view, which callers treat as no list yet.
     */
    private fun list(fragment: DeviceManagementFragment) = fragment.view?.findViewById<RecyclerView>(R.id.recycler_view)
    private fun status(fragment: DeviceManagementFragment) = fragment.view?.findViewById<View>(R.id.data_status_view)?.visibility

    /** The list is loaded (and a device deauthorized) on the IO dispatcher and handed over on the main looper. */
    private fun waitFor(fragment: DeviceManagementFragment, done: (Int) -> Boolean) {
        // At most 200 rounds of a 20 ms sleep, about 4 s plus idle time. On timeout the loop ends
        // silently and the caller's own assertions report the failure.
        for (i in 0 until 200) {
            // Runs posted main-looper work first, so a list handed over since the last round is
            // counted.
            shadowOf(Looper.getMainLooper()).idle()
            // A missing list or adapter counts as zero rows.
            if (done(list(fragment)?.adapter?.itemCount ?: 0)) break
            Thread.sleep(20)
        }
    }

    @Test
    fun openDeviceManagementShowsDeviceList() {
        val fragment = openList(AccountDevice(1_700_000_000L, 1_600_000_000L, "act-7", "client-7", "Tablet"))
        assertEquals(1, list(fragment)!!.adapter!!.itemCount)
        assertEquals(View.GONE, status(fragment))
    }

    /** A confirmed tap on a row asks the current service's server to unregister that activation; the row goes once it answers. */
    @Test
    @Config(shadows = [ShadowXmlParse::class])
    fun deauthorizedDeviceLeavesTheList() {
        // The network is marked connected so the deauthorize call is sent. The previous active
        // network is kept for the finally block.
        val cm = NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val previousNetwork = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val requests = CopyOnWriteArrayList<String>()
        // Port 0 lets the system pick a free loopback port. The service URL below is built from
        // the port actually bound.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every path gets the same 200 reply, and each request body is stored for the final
        // assertion.
        server.createContext("/") { exchange ->
            requests.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val body = "<nd><response/></nd>".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        // The current service name is saved before the switch, so the finally block can put it
        // back.
        val manager = AppContainer.instance().serviceManager()
        val previousService = manager.storage.currentServiceName
        manager.setCurrentService(Service.create("dm17", "Reader", "http://localhost:${server.address.port}/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1"))
        try {
            // act-8 has the larger first timestamp, so it is listed first. Tapping position 0
            // therefore deauthorizes act-8, which is the activation the last assertion looks for.
            val fragment = openList(AccountDevice(1_700_000_000L, 1_600_000_000L, "act-7", "client-7", "Tablet"),
                AccountDevice(1_700_000_100L, 1_600_000_000L, "act-8", "client-8", "Phone"))
            // The newest device is listed first; the rows are laid out before one is tapped.
            val rows = list(fragment)!!
            // An unlaid-out RecyclerView has no bound view holders, so
            // findViewHolderForAdapterPosition would return null without this measure and layout.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // The shown-dialog list can hold dialogs from other activities. The filter keeps only
            // a dialog that is still showing and that belongs to this fragment's activity.
            val confirm = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { dialog ->
                var owner = dialog.context
                // The dialog's context may be wrapped, for example by a theme, so the chain of
                // ContextWrappers is unwrapped until an Activity or a non-wrapper is reached.
                while (owner is ContextWrapper && owner !is Activity) owner = owner.baseContext
                dialog.isShowing && owner === fragment.requireActivity()
            }
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Waits until exactly one row is left, meaning the server's answer has reached the
            // list.
            waitFor(fragment) { it == 1 }
            assertEquals(1, list(fragment)!!.adapter!!.itemCount)
            // The failure message is the list of recorded request bodies, so a failure shows what
            // the server received.
            assertTrue(requests.toString(), requests.any { "<activation-number>act-8</activation-number>" in it })
        } finally {
            // Cleanup order is service first, then the server (stopped with no delay), then the
            // network, so shared state is restored even when an assertion fails.
            manager.removeService("dm17", false)
            manager.storage.currentServiceName = previousService
            server.stop(0)
            shadowOf(cm).setActiveNetworkInfo(previousNetwork)
        }
    }

    @Test
    fun configuredWebPageOpensInsteadOfDeviceList() {
        // The navigator's appConfig is shared, so the web settings changed below are reset in the
        // finally block.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigator = MainActivity.getNavigationController2()
        val web = navigator.appConfig.webSettings
        web.useWebUrl = true
        web.webUrl = "file:///android_asset/devices.html"
        try {
            // With a web URL configured, openDeviceManagement returns no device screen.
            assertNull(navigator.openDeviceManagement(activity.getMainRouter(), Bundle(), false))
            // The web viewer is added by a pending main-looper task, so the looper is idled before
            // reading the router.
            shadowOf(Looper.getMainLooper()).idle()
            val shown = activity.getMainRouter()!!.fragments().last()
            assertTrue(shown is WebViewerFragment)
            assertEquals(web.webUrl, shown.arguments?.getString("WEB_URL"))
        } finally {
            web.useWebUrl = false
            web.webUrl = ""
        }
    }
}
