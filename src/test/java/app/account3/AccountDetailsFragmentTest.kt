package app.account3

import android.os.Looper
import androidx.core.os.bundleOf
import app.avatar.AvatarPicker
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Account details for a signed-in service, opened as the accounts screen opens them, render that service (avatar picker ready). */
@RunWith(RobolectricTestRunner::class)
class AccountDetailsFragmentTest {
    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("acct9", false)

    @Test
    fun detailsRenderSignedInService() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val service = Service.create("acct9", "Reader", "http://localhost/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1")
        AppContainer.instance().serviceManager().setCurrentService(service)
        val details = AccountDetailsFragment().apply {
            arguments = bundleOf("service_id" to service.id, "need_show_avatar" to true, "hide_toolbar" to true)
        }
        activity.getMainRouter()!!.replaceChildFragment(details)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(details.isResumed && details.activityResultHandler is AvatarPicker)
    }
}
