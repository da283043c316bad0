package review

import android.os.Looper
import app.di4.AppContainer
import app.reader.toolbar.ServicePair
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.google.android.play.core.review.testing.FakeReviewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * After a long session of a version installed over a week ago, with a service linked, resuming the main screen
 * asks Play for an in-app review (the ask time is stored); once Play's review flow completes, this version is
 * recorded as asked.
 */
@RunWith(RobolectricTestRunner::class)
class RatePromptTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val rate = controller.get().rate
    private val prefs = rate.repository.mPrefs
    private val keys = listOf("had_long_session", "current_version_installed_time", "ask_for_review_version",
        "current_version_last_time_ask")

    @After
    fun restore() {
        AppContainer.instance().serviceManager().removeService("sys10", false)
        prefs.edit().apply { keys.forEach { remove(it) } }.apply()
    }

    @Test
    fun resumeAsksForReviewAndCompletedFlowRecordsVersion() {
        val service = Service.create("sys10", "Reader", "http://localhost/", null, "ann", "1", Service.ActivationTypes.Explicit, "act-1")
        // Signed in as AuthorizationManager finishes it: the server answered just now, and the new service is posted.
        service.expiry = System.currentTimeMillis()
        SubjectHolder.bus.post(ServicePair(service, null))
        val deadline = System.currentTimeMillis() + 10000
        while (rate.serviceReachability.getServices(false).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        prefs.edit().apply { keys.forEach { remove(it) } }
            .putBoolean("had_long_session", true).putString("current_version_installed_time", "1.0|0").apply()

        val before = System.currentTimeMillis()
        controller.pause().resume()
        assertTrue(prefs.getLong("current_version_last_time_ask", 0) >= before)
        assertNull(prefs.getString("ask_for_review_version", null))

        // Play's answer to the review request, handed to the listener onResume attaches.
        val play = FakeReviewManager(controller.get())
        ReviewRequestListener(play, controller.get(), rate).onComplete(play.requestReviewFlow())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(rate.repository.deviceInfo.versionName, prefs.getString("ask_for_review_version", null))
    }
}
