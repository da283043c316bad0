/*
 * Drives MainActivity under Robolectric to the publication details screen of title "1001" with a
 * signed-in service, then hands the details view model an order success through LoginCallback and
 * checks the auto-download prompt that follows. Before opening the screen it creates the service,
 * gives bind requests for DownloadService that service's own binder and grants the notification
 * permission. It turns on the tablet order layout only around the navigation. The main looper is
 * idled after each step so posted work runs. Dialogs are compared with a snapshot taken before the
 * callback, so only the new prompt is examined.
 */
package app.publications2

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.di4.AppContainer
import app.nav.AppNavigator
import app.publications.hub.LoginCallback
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.hc.R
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

/** Auto-download prompt of the publication details: the order's answer for a title with editions asks about supplements. */
@RunWith(RobolectricTestRunner::class)
class AutoDownloadDialogObserverTest {

    /**
     * Runs after each test and removes the service the test created, so it does not carry over
     * into later tests that use the same container.
     */
    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("au12d", true)

    @Test
    fun orderAnswerWithEditionsPromptsForSupplements() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The service id "au12d" is the one signOut removes.
        Service.create("au12d", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act")
        // Runs the work the sign-in posted before the screen is opened.
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric binds services with no binder, so the download service's own binder is
        // handed to its clients.
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, DownloadService::class.java),
            Robolectric.buildService(DownloadService::class.java).create().get().onBind(Intent()))
        // With the permission already granted, the screen asks for none, so no permission dialog
        // is shown in front of the details.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val navigator = AppNavigator.from(activity)
        navigator.appConfig.newOrder.useTabletLayout = true
        try {
            // In the tablet layout this route shows PublicationDetailsFragment, which the
            // assertion below checks.
            navigator.openNewOrderSimple(activity.getMainRouter(), "1001", null, "20240105", -1)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            // The finally block turns the flag off even if the navigation throws.
            navigator.appConfig.newOrder.useTabletLayout = false
        }
        val details = activity.findLastMainFragment()
        // On failure the message lists the router's fragments, showing what was opened instead.
        assertTrue(activity.getMainRouter()!!.fragments().toString(), details is PublicationDetailsFragment)
        val viewModel = (details as PublicationDetailsFragment).viewModel
        // Snapshot of the dialogs shown so far; subtracting it later leaves only those opened by
        // the callback.
        val before = ShadowDialog.getShownDialogs().toSet()
        // The order's success for a signed-in title with regional editions, as AutoDownloadCheckListener hands it on.
        LoginCallback(viewModel, true, true, viewModel.publicationInfo!!).onSuccess()
        shadowOf(Looper.getMainLooper()).idle()
        // Found by its text: other tests' late work can show dialogs too.
        val text = activity.getString(R.string.new_issues_will_be_automatically_downloaded)
        // single fails if no new alert carries the message or if more than one does.
        val prompt = (ShadowDialog.getShownDialogs() - before).filterIsInstance<AlertDialog>()
            .single { it.findViewById<TextView>(android.R.id.message)?.text.toString() == text }
        assertEquals(activity.getString(R.string.include_supplements), prompt.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // The prompt comes without a purchase request and with the download button hidden.
        assertNull(viewModel.isPurchaseRequired.value)
        assertEquals(false, viewModel.showDownloadButton.value)
        // Declining the supplements closes the prompt without asking the user to subscribe.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prompt.isShowing)
        assertNull(viewModel.showSubscribeDialog.value)
    }
}
