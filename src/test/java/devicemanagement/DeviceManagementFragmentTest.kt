package devicemanagement

import android.os.Bundle
import android.os.Looper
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
 * are listed and the loading status goes away once the list is handed over.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceManagementFragmentTest {
    @Test
    fun openDeviceManagementShowsDeviceList() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val devices = arrayListOf(AccountDevice(1_700_000_000L, 1_600_000_000L, "act-7", "client-7", "Tablet"))
        val fragment = MainActivity.getNavigationController2()
            .openDeviceManagement(activity.getMainRouter(), Bundle().apply { putParcelableArrayList("devices", devices) }, false)
        val list = { fragment!!.view?.findViewById<RecyclerView>(R.id.recycler_view) }
        val status = { fragment!!.view?.findViewById<View>(R.id.data_status_view)?.visibility }
        // The list is loaded on the IO dispatcher and handed over on the main looper.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if ((list()?.adapter?.itemCount ?: 0) > 0 && status() == View.GONE) break
            Thread.sleep(20)
        }
        assertSame(fragment, activity.getMainRouter()!!.fragments().last())
        assertEquals(1, list()!!.adapter!!.itemCount)
        assertEquals(View.GONE, status())
    }

    @Test
    fun configuredWebPageOpensInsteadOfDeviceList() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigator = MainActivity.getNavigationController2()
        val web = navigator.appConfig.webSettings
        web.useWebUrl = true
        web.webUrl = "file:///android_asset/devices.html"
        try {
            assertNull(navigator.openDeviceManagement(activity.getMainRouter(), Bundle(), false))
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
