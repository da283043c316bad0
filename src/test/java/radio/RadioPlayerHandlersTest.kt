/*
 * Each test opens the radio player as the listen button does, then checks one of three things: the
 * view model's dependencies, the speed button's effect on the stored playback rate, or the root's
 * touch handling. playback_rate_v2 lives in the container's preferences, which every test shares.
 * So the Before step saves and removes that key, and the After step puts back the saved value or
 * removes the key again.
 */
package radio

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.media.MediaBrowserServiceCompat
import analytics3.CompositeAnalyticsTracker
import app.di4.AppContainer
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import evlenix.EvleNixTracker
import mediabrowser.MediaBrowserHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The radio player as the listen button opens it: its view model comes from the radio graph's factory
 * (ActionStateProvider), its buttons send their actions through the first-commit click listeners and its root
 * keeps touches from the screens behind it (ConsumeTouchListener).
 */
@RunWith(RobolectricTestRunner::class)
class RadioPlayerHandlersTest {
    /**
     * A getter, so the container's preferences are looked up again on each use.
     */
    private val prefs get() = AppContainer.instance().serviceRegistry.preferences
    /**
     * null records that the key was absent before the test, so restoring removes it instead of
     * writing a value.
     */
    private var savedRate: Int? = null

    @Before
    fun saveRate() {
        // The default of 100 is never used here, because contains has already been checked.
        savedRate = if (prefs.contains("playback_rate_v2")) prefs.getInt("playback_rate_v2", 100) else null
        // commit writes synchronously, so the player opens with no stored rate and starts from the
        // default.
        prefs.edit().remove("playback_rate_v2").commit()
    }

    @After
    fun restoreRate() {
        val edit = prefs.edit()
        // The elvis branch runs only when savedRate is null, since putInt returns the editor,
        // which is not null.
        savedRate?.let { edit.putInt("playback_rate_v2", it) } ?: edit.remove("playback_rate_v2")
        edit.commit()
    }

    private fun openRadio(): RadioFragment {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(RadioService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val args = AppNavigator.createIssueBundle("Daily", "1234", "20240105", false, null)
        MainActivity.getNavigationController2().openSubscriptionScreen(activity.getMainRouter(), args, -1)
        shadowOf(Looper.getMainLooper()).idle()
        val radio = activity.getMainRouter()!!.fragments().last()
        // Asserting inside the helper fails each test at the point where the player did not open.
        assertTrue(radio is RadioFragment && radio.isResumed)
        return radio as RadioFragment
    }

    @Test
    fun radioViewModelIsBuiltFromTheRadioGraph() {
        val viewModel = openRadio().viewModel
        assertTrue(viewModel.serviceConnection is MediaBrowserHolder)
        assertTrue(viewModel.readingMapHelper is EvleNixTracker)
        assertTrue(viewModel.analyticsTracker is CompositeAnalyticsTracker)
        // Compared by equals with the container's own service manager.
        assertEquals(AppContainer.instance().serviceManager(), viewModel.serviceManager)
    }

    @Test
    fun speedButtonStepsThePlaybackRate() {
        val radio = openRadio()
        // Starting from the cleared key, read as 100, the first click stores 150 and the second
        // stores 200, a step of 50 per click.
        radio.requireView().findViewById<View>(R.id.playback_control_speed).performClick()
        assertEquals(150, prefs.getInt("playback_rate_v2", 100))
        radio.requireView().findViewById<View>(R.id.playback_control_speed).performClick()
        assertEquals(200, prefs.getInt("playback_rate_v2", 100))
    }

    @Test
    fun playerRootConsumesTouches() {
        val root = openRadio().requireView()
        val now = SystemClock.uptimeMillis()
        // The touch falls on the root's bottom-right pixel, inside its bounds, with no meta state.
        val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, root.width - 1f, root.height - 1f, 0)
        // The root's own touch listener takes every touch (none reaches the screens behind the player).
        assertTrue(shadowOf(root).onTouchListener.onTouch(root, down))
        // Returns the event to MotionEvent's pool once the listener has seen it.
        down.recycle()
    }
}
