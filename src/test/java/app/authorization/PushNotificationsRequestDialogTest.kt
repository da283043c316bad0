package app.authorization

import android.os.Looper
import android.widget.TextView
import app.di4.AppContainer
import app.extensions.onActivityResultObtainItem
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The hub's push prompt (openOnboardingDialog) shows the notification request, marks it asked, and
 * "Maybe later" answers the router's "permissions" listener, as PublicationsFragment registers it.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationsRequestDialogTest {
    private val prefs get() = AppContainer.instance().userSettings.preferences

    @After
    fun restore() = prefs.edit().remove("show_notifications_request").apply()

    @Test
    fun pushPromptShownMarkedAskedAndAnswersLater() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val router = activity.getMainRouter()!!
        val answers = mutableListOf<String>()
        router.onActivityResultObtainItem("permissions") { key, _ -> answers.add(key) }
        AppContainer.instance().navigationController.openOnboardingDialog(router)
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = router.fragments().last()
        assertTrue(dialog is PushNotificationsRequestDialog && dialog.isResumed)
        assertFalse(prefs.getBoolean("show_notifications_request", true))

        val later = activity.getString(R.string.maybe_later)
        val views = ArrayList<android.view.View>()
        dialog.requireView().findViewsWithText(views, later, android.view.View.FIND_VIEWS_WITH_TEXT)
        (views.single() as TextView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("permissions"), answers)
    }
}
