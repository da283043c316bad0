package app.access

import android.os.Looper
import android.view.View
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The main screen's update handler, as the Play update manager's install-state listener: a flexible update
 * downloaded in the background is offered with a snackbar whose action restarts into it.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateHandlerTest {
    @Test
    fun downloadedUpdateOffersRestart() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val handler = activity.updateManager
        val play = FakeAppUpdateManager(activity)
        play.registerListener(handler)
        play.setUpdateAvailable(2)
        play.startUpdateFlowForResult(play.appUpdateInfo.result, AppUpdateType.FLEXIBLE, activity, handler.requestCode)
        play.userAcceptsUpdate()
        play.downloadStarts()
        play.downloadCompletes()
        shadowOf(Looper.getMainLooper()).idle()

        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, activity.getString(R.string.update_downloaded), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, found.size)
        val restart = ArrayList<View>()
        activity.window.decorView.findViewsWithText(restart, activity.getString(R.string.restart), View.FIND_VIEWS_WITH_TEXT)
        assertTrue(restart.single().isShown)
    }
}
