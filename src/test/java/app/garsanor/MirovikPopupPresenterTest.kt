package app.garsanor

import android.os.Looper
import android.widget.TextView
import app.dalravan.NotificationTitlesDto
import app.di4.AppContainer
import app.ui4.HotspotWelcomeFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sponsorship titles the hotspot check receives open the welcome popup with title and remaining time. */
@RunWith(RobolectricTestRunner::class)
class MirovikPopupPresenterTest {

    @Test
    fun welcomeTitlesOpenWelcomePopup() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // As MainActivity sets up its presenter and showPopup hands the titles to its success consumer.
        val presenter = MirovikPopupPresenter().apply { context = activity }
        WelcomeMessageConsumer(1, presenter, AppContainer.instance().getProfileProvider())
            .accept(NotificationTitlesDto("Welcome to the cafe", "Enjoy reading", "2 hours left"))
        shadowOf(Looper.getMainLooper()).idle()

        val popup = activity.supportFragmentManager.findFragmentByTag("HotspotWelcome") as HotspotWelcomeFragment
        val view = popup.dialog!!.window!!.decorView
        assertEquals("Welcome to the cafe", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("2 hours left", view.findViewById<TextView>(R.id.tv_time).text.toString())
    }
}
