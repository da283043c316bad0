/*
 * Starts the main activity and asks the container's navigation controller to open translation on
 * the main router. It idles the main looper so the transaction commits, then checks that the top
 * fragment is the auto-translate screen with its translation_open flag set and a created, added
 * view.
 */
package autotranslate

import android.os.Looper
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The router's openTranslation shows the auto-translate languages screen, opened from settings. */
@RunWith(RobolectricTestRunner::class)
class AutoTranslateSettingsFragmentTest {
    @Test
    fun openTranslationShowsLanguages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppContainer.instance().navigationController.openTranslation(activity.getMainRouter())
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getMainRouter()!!.fragments().last()
        assertTrue(shown is AutoTranslateSettingsFragment)
        assertTrue(shown.arguments!!.getBoolean("translation_open"))
        assertTrue(shown.isAdded && shown.view != null)
    }
}
