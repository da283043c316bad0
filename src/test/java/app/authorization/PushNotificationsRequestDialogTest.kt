/*
 * Checks the onboarding push prompt opened by the navigation controller's openOnboardingDialog.
 * openAndClick registers a "permissions" result listener that records keys into answers, opens the
 * dialog on the main router and checks that it is resumed and has set show_notifications_request
 * to false. It then finds a button by its label and clicks it. Each test then checks the recorded
 * answer or the settings intent that was started. The @After step removes the preference so each
 * test starts with the prompt not yet asked.
 */
package app.authorization

import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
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
 * The hub's push prompt (openOnboardingDialog) shows the notification request and marks it asked; its buttons answer
 * the router's "permissions" listener (registered as PublicationsFragment does) or, while not granted, open app settings.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationsRequestDialogTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and its
     * own answers list.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val prefs get() = AppContainer.instance().userSettings.preferences
    private val answers = mutableListOf<String>()

    @After
    fun restore() = prefs.edit().remove("show_notifications_request").apply()

    private fun openAndClick(button: Int): PushNotificationsRequestDialog {
        val router = activity.getMainRouter()!!
        // Must be registered before the dialog opens so a button's result reaches answers; only
        // the result key is kept.
        router.onActivityResultObtainItem("permissions") { key, _ -> answers.add(key) }
        AppContainer.instance().navigationController.openOnboardingDialog(router)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = router.fragments().last() as PushNotificationsRequestDialog
        assertTrue(dialog.isResumed)
        // The default is true, so this passes only if the dialog actually stored false, not when
        // the key is absent.
        assertFalse(prefs.getBoolean("show_notifications_request", true))
        val views = ArrayList<View>()
        // Matches the button by its visible label; single() fails if the label matches no view or
        // several views.
        dialog.requireView().findViewsWithText(views, activity.getString(button), View.FIND_VIEWS_WITH_TEXT)
        views.single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun maybeLaterAnswersPermissionsListener() {
        openAndClick(R.string.maybe_later)
        assertEquals(listOf("permissions"), answers)
    }

    @Test
    fun allowWhileNotGrantedOpensAppSettings() {
        openAndClick(R.string.push_notifications_request_allow)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The app-details screen is addressed by a "package" URI built from the activity's own
        // package name.
        assertEquals(Uri.fromParts("package", activity.packageName, null), settings.data)
        // Opening settings leaves the permissions listener unanswered.
        assertTrue(answers.isEmpty())
    }
}
