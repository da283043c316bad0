/*
 * Binds a MediaBrowserCompat to an in-process RadioService and walks its browse tree the way a car
 * head unit does. The root is subscribed once the connection is made, and My Library is subscribed
 * once the root's children arrive. Each result is stored by parent id. The test polls the main
 * looper until both results are in or 30 s pass, then compares their media ids.
 */
package mediabrowser

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A car head unit browsing the radio service gets the root My Library / Top publications / Top stories, then My Library's lists. */
@RunWith(RobolectricTestRunner::class)
class BrowseTreeBuilderTest {
    @Test
    fun headUnitBrowsesRootAndMyLibrary() {
        val app = RuntimeEnvironment.getApplication()
        val component = ComponentName(app, RadioService::class.java)
        // The created service's binder is registered for its component, so connect() binds to this
        // instance inside the test process.
        val service = Robolectric.buildService(RadioService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(component,
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val loaded = HashMap<String, List<String?>>()
        // Declared lateinit because open() refers to browser before the browser is built.
        lateinit var browser: MediaBrowserCompat
        // Each subscription stores the children's media ids under the parent id, so loaded.size
        // counts the finished levels.
        fun open(parentId: String): Unit = browser.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, items: List<MediaBrowserCompat.MediaItem>) {
                loaded[parentId] = items.map { it.mediaId }
                // A head unit opens a category once the root has loaded.
                if (parentId == "/") open("id_my_library")
            }
        })
        browser = MediaBrowserCompat(app, component, object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() = open("/")
        }, null)
        browser.connect()
        // The loop waits for two entries, root and My Library, or gives up after 30 s; on timeout
        // the assertions report the missing level.
        val deadline = System.currentTimeMillis() + 30000
        while (loaded.size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Disconnects before asserting, so the binding is released even if an assertion fails.
        browser.disconnect()
        assertEquals(listOf("id_my_library", "id_top_publications", "id_top_stories"), loaded["/"])
        assertEquals(listOf("id_recent", "id_downloaded"), loaded["id_my_library"])
    }
}
