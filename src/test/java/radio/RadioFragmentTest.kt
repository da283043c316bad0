/*
 * Registers the app's own RadioService binder with Robolectric, builds MainActivity and opens the
 * radio screen through the navigation controller. It then hands the resumed fragment an activity
 * result and checks that the next activity started for a result is the TTS data check. The main
 * looper is idled so that queued fragment work runs before the router's fragments are read.
 */
package radio

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.media.MediaBrowserServiceCompat
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The listen button's openSubscriptionScreen shows the radio player; a finished TTS install re-checks TTS data. */
@RunWith(RobolectricTestRunner::class)
class RadioFragmentTest {
    @Test
    fun listenOpensRadioAndChecksTts() {
        val app = RuntimeEnvironment.getApplication()
        // The system's part: binding the media browser to the app's own radio service.
        val service = Robolectric.buildService(RadioService::class.java).create().get()
        // Registered before the activity is built, so a bind to RadioService started during setup
        // receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val args = AppNavigator.createIssueBundle("Daily", "1234", "20240105", false, null)
        MainActivity.getNavigationController2().openSubscriptionScreen(activity.getMainRouter(), args, -1)
        // Runs the pending navigation work so that the radio fragment is resumed and last in the
        // router.
        shadowOf(Looper.getMainLooper()).idle()
        val radio = activity.getMainRouter()!!.fragments().last()
        assertTrue(radio is RadioFragment && radio.isResumed)
        radio.onActivityResult(10001, Activity.RESULT_OK, null)
        // If nothing was started, nextStartedActivityForResult is null and the test fails here.
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }
}
