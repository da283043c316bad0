/*
 * Opens publication details for title "1001" with a signed-in service, removes the network, then
 * inflates and binds the auto-download row as the adapter does and clicks its switch. The click
 * must mark the title subscribed at once. The test then polls until the download button is hidden
 * and checks that the row's progress view is gone. The connectivity manager and the active network
 * are captured when the test object is built, so signOut can restore the network. signOut also
 * removes the service and clears the "auto_delivery" and "auto_delivery_manually" preference keys
 * the switch may have written.
 */
package app.publications5

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.access.NetworkUtils
import app.di4.AppContainer
import app.nav.AppNavigator
import app.publications2.PublicationDetailsFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Auto-download row of the publication details: switching it on marks the title subscribed and sends the order; its answer settles the row. */
@RunWith(RobolectricTestRunner::class)
class AutoDownloadCheckListenerTest {
    private val cm = NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Captured before any test changes it, so it is the network to restore afterwards.
     */
    private val network = cm.activeNetworkInfo

    @After
    fun signOut() {
        AppContainer.instance().serviceManager().removeService("sub10", true)
        // commit writes the removals before the next test reads the preferences.
        AppContainer.instance().getServiceRegistry().mPrefs.edit().remove("auto_delivery").remove("auto_delivery_manually").commit()
        // Puts the network back even when the test failed with it removed.
        shadowOf(cm).setActiveNetworkInfo(network)
    }

    @Test
    fun switchingOnSubscribesTitleAndSettlesAfterTheOrder() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Service.create("sub10", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act")
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, DownloadService::class.java),
            Robolectric.buildService(DownloadService::class.java).create().get().onBind(Intent()))
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val navigator = AppNavigator.from(activity)
        val newOrder = navigator.appConfig.newOrder
        newOrder.useTabletLayout = true
        try {
            // In the tablet layout this route shows PublicationDetailsFragment, which the cast
            // below relies on.
            navigator.openNewOrderSimple(activity.getMainRouter(), "1001", null, "20240105", -1)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            // The finally block turns the flag off even if the navigation throws.
            newOrder.useTabletLayout = false
        }
        val details = activity.findLastMainFragment() as PublicationDetailsFragment
        val viewModel = details.viewModel
        // No network: the order request fails before any connection is made.
        shadowOf(cm).setActiveNetworkInfo(null)

        // The auto-download row as PublicationDetailsAdapter builds and binds it (view type 14).
        val row = PublicationDetailsViewHolder(LayoutInflater.from(activity).inflate(R.layout.publication_details_autodownload, null))
        // Binding with the view's lifecycle owner ties the row's observers to the details view.
        row.bind(details.viewLifecycleOwner, viewModel)
        val switch = row.itemView.findViewById<SwitchCompat>(R.id.order_cb_subscribe)
        val progress = row.itemView.findViewById<View>(R.id.order_cb_subscribe_progress)
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The subscription is set right after the click, before the order's answer arrives.
        assertTrue(viewModel.publicationInfo!!.subscribed)
        assertEquals(true, viewModel.isSubscribed.value)
        assertTrue(switch.isChecked)

        // Polls up to 100 times with 50 ms sleeps, about 5 s in all. return@repeat only skips the
        // rest of one iteration, so once the value is false the remaining iterations pass without
        // sleeping.
        repeat(100) { if (viewModel.showDownloadButton.value == false) return@repeat; Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(false, viewModel.showDownloadButton.value)
        // Once the order has settled, the row's progress view is hidden.
        assertEquals(View.GONE, progress.visibility)
        // The settled answer leaves the title's cid unchanged.
        assertEquals("1001", viewModel.publicationInfo!!.publicationCid)
    }
}
