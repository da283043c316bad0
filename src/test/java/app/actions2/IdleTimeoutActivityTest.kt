/*
 * Builds the main activity with the reader config's keepScreenOn flag first off and then on, and
 * reads FLAG_KEEP_SCREEN_ON from the window attributes after setup and after pause.
 */
package app.actions2

import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** IdleTimeoutActivity (MainActivity's base): the screen is kept on while resumed only when the reader config asks for it. */
@RunWith(RobolectricTestRunner::class)
class IdleTimeoutActivityTest {
    @Test
    fun keepScreenOnFollowsConfigAndPause() {
        val config = AppContainer.instance().appInfo.readerConfig
        val plain = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Masking with the flag isolates that bit from the other window flags.
        assertEquals(0, plain.get().window.attributes.flags and FLAG_KEEP_SCREEN_ON)
        config.keepScreenOn = true
        try {
            // A second activity is built after the change, so the new config value is in place
            // during its setup.
            val kept = Robolectric.buildActivity(MainActivity::class.java).setup()
            assertEquals(FLAG_KEEP_SCREEN_ON, kept.get().window.attributes.flags and FLAG_KEEP_SCREEN_ON)
            kept.pause()
            assertEquals(0, kept.get().window.attributes.flags and FLAG_KEEP_SCREEN_ON)
        } finally {
            // The config object is shared through the container, so the finally puts it back even
            // when an assertion fails.
            config.keepScreenOn = false
        }
    }
}
