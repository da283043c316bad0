/*
 * Each test registers a service that has a user name and an Explicit activation, then places an
 * AccountDetailsFragment for it under the main router. One test follows the fragment's
 * device-management row; the other asks its avatar picker to take a photo and inspects the camera
 * intent. The activity is built per test instance. @After removes the service so the shared
 * container does not keep it current.
 */
package app.account3

import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.core.os.bundleOf
import app.avatar.AvatarPicker
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import devicemanagement.DeviceManagementFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Account details for a signed-in service, opened as the accounts screen opens them, render that service; their
 * avatar picker asks the camera for a photo written to a file-provider Uri.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDetailsFragmentTest {
    /**
     * Built when JUnit creates the test instance, so each test method gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("acct9", false)

    private fun openDetails(): AccountDetailsFragment {
        // The id must match the one signOut() removes; the fragment arguments refer to the service
        // by that same id.
        val service = Service.create("acct9", "Reader", "http://localhost/", null, "ann", "1",
            Service.ActivationTypes.Explicit, "act-1")
        AppContainer.instance().serviceManager().setCurrentService(service)
        val details = AccountDetailsFragment().apply {
            arguments = bundleOf("service_id" to service.id, "need_show_avatar" to true, "hide_toolbar" to true)
        }
        // The looper is idled so the transaction and the fragment's lifecycle run before it is
        // returned.
        activity.getMainRouter()!!.replaceChildFragment(details)
        shadowOf(Looper.getMainLooper()).idle()
        return details
    }

    @Test
    fun detailsRenderSignedInService() {
        val details = openDetails()
        // Being resumed and holding an AvatarPicker as its result handler shows the fragment went
        // through its full set-up.
        assertTrue(details.isResumed && details.activityResultHandler is AvatarPicker)
        // Its device-management row opens the device list.
        details.binding.deviceManagementActionView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The device screen is looked for among the router's child fragments, the same manager the
        // details were placed in.
        assertTrue(activity.getMainRouter()!!.childFragmentManager.fragments.any { it is DeviceManagementFragment })
    }

    @Test
    fun avatarTakePhotoStartsCameraWithOutputUri() {
        val picker = openDetails().activityResultHandler as AvatarPicker
        picker.takePhoto()
        // Robolectric records the started activity instead of launching a camera, so its intent
        // can be checked directly.
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals(picker.captureUri, camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))
        // A content scheme rather than a file path, which recent Android versions refuse to hand
        // to other apps.
        assertEquals("content", picker.captureUri!!.scheme)
    }
}
