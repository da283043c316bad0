package app.access

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The main screen's update handler, as the Play update manager's install-state listener: a flexible update
 * downloaded in the background is offered with a snackbar whose action restarts into it; a failed one is reported.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateHandlerTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Material's snackbar queue is static: a snackbar that another test left showing would hold this test's back. */
    @Before
    fun freshSnackbarQueue() {
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    private fun flexibleUpdate(end: (FakeAppUpdateManager) -> Unit) {
        val handler = activity.updateManager
        val play = FakeAppUpdateManager(activity)
        play.registerListener(handler)
        play.setUpdateAvailable(2)
        play.startUpdateFlowForResult(play.appUpdateInfo.result, AppUpdateType.FLEXIBLE, activity, handler.requestCode)
        play.userAcceptsUpdate()
        play.downloadStarts()
        end(play)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Views with that text, laid out yet or not (a snackbar stays invisible until its first layout). */
    private fun shown(text: Int, view: View = activity.window.decorView): List<View> = when {
        view is TextView -> listOf(view).filter { it.text.toString() == activity.getString(text) }
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(text, view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun downloadedUpdateOffersRestart() {
        flexibleUpdate { it.downloadCompletes() }
        assertEquals(1, shown(R.string.update_downloaded).size)
        assertTrue(shown(R.string.restart).single().isShown)
    }

    @Test
    fun failedDownloadIsReported() {
        flexibleUpdate { it.downloadFails() }
        assertEquals(1, shown(R.string.update_failed).size)
        assertTrue(shown(R.string.restart).isEmpty())
    }
}
