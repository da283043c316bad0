package review

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import app.di4.AppContainer
import app.reader.toolbar.ServicePair
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.google.android.play.core.review.testing.FakeReviewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.evsanor.pressreader.android.hc.R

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
    private val saved = keys.associateWith { prefs.all[it] }
    private val useInAppReview = rate.tracker.features.useInAppReview

    @After
    fun restore() {
        rate.tracker.features.useInAppReview = useInAppReview
        AppContainer.instance().serviceManager().removeService("sys10", false)
        // the rate keys as they were before the test
        prefs.edit().apply {
            saved.forEach { (k, v) -> when (v) { null -> remove(k); is String -> putString(k, v); is Long -> putLong(k, v); is Int -> putInt(k, v); else -> putBoolean(k, v as Boolean) } }
        }.commit()
    }

    /** Signed in (as AuthorizationManager finishes it), after a long session of a version installed over a week ago. */
    private fun signedInAfterLongSession() {
        val service = Service.create("sys10", "Reader", "http://localhost/", null, "ann", "1", Service.ActivationTypes.Explicit, "act-1")
        service.expiry = System.currentTimeMillis()
        SubjectHolder.bus.post(ServicePair(service, null))
        val deadline = System.currentTimeMillis() + 10000
        while (rate.serviceReachability.getServices(false).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        prefs.edit().apply { keys.forEach { remove(it) } }
            .putBoolean("had_long_session", true).putString("current_version_installed_time", "1.0|0").apply()
    }

    @Test
    fun resumeAsksForReviewAndCompletedFlowRecordsVersion() {
        signedInAfterLongSession()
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

    /** With in-app review off, resuming shows the app's own rate dialog. */
    private fun rateDialog(): AlertDialog {
        signedInAfterLongSession()
        rate.tracker.features.useInAppReview = false
        controller.pause().resume()
        val title = controller.get().getString(R.string.rate_us)
        return ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().first { it.isShowing && shadowOf(it).title?.toString() == title }
    }

    @Test
    fun withoutInAppReviewRateOpensStorePage() {
        rateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=" + controller.get().packageName, shadowOf(controller.get()).nextStartedActivity.dataString)
        assertEquals(rate.repository.deviceInfo.versionName, prefs.getString("ask_for_review_version", null))
    }

    @Test
    fun withoutInAppReviewRateDialogDoNotAskRecordsVersion() {
        val dialog = rateDialog()
        // "Do not ask anymore": this version counts as asked, so resuming asks no more.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(rate.repository.deviceInfo.versionName, prefs.getString("ask_for_review_version", null))
        assertFalse(dialog.isShowing)
    }
}
