package app.ui2

import android.content.Context
import android.view.WindowManager
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The reader's page fitting (FitPageRenderTask) and popups ask ViewBounds for the bars' insets and the screen size;
 * ViewBounds answers with the first commit's CommandStartListener: the navigation bar heights plus 2 px, none on e-ink.
 */
@RunWith(RobolectricTestRunner::class)
class ViewBoundsTest {
    private val prefs get() = AppContainer.instance().getDeviceSettings().mPrefs

    @After
    fun eInkOff() {
        prefs.edit().remove("eink_mode").commit()
    }

    @Test
    fun insetsAreTheNavigationBarsExceptOnEInk() {
        val res = RuntimeEnvironment.getApplication().resources
        assertEquals(res.getDimensionPixelOffset(R.dimen.newspaper_view_navigation_top_height) + 2, ViewBounds.getNavigationTopInset())
        prefs.edit().putBoolean("eink_mode", true).commit()
        assertEquals(0, ViewBounds.getNavigationTopInset())
        assertEquals(0, ViewBounds.getNavigationBottomInset())
    }

    @Test
    fun screenSizeIsTheDefaultDisplays() {
        val display = (RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = android.graphics.Point().also { display.getSize(it) }
        assertEquals(Pair(size.x, size.y), ViewBounds.getScreenSize())
    }
}
