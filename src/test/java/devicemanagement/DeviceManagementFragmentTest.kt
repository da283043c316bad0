package devicemanagement

import android.os.Bundle
import android.os.Looper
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

/** Without a configured web page, openDeviceManagement shows the native device list screen. */
@RunWith(RobolectricTestRunner::class)
class DeviceManagementFragmentTest {
    @Test
    fun openDeviceManagementShowsDeviceList() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = MainActivity.getNavigationController2().openDeviceManagement(activity.getMainRouter(), Bundle(), false)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(fragment, activity.getMainRouter()!!.fragments().last())
        assertTrue(fragment!!.isResumed && fragment.view != null)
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
