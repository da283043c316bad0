/*
 * Handles hotspot status updates from the Mirovik manager: when the pair's flag is true, it shows
 * or hides the hotspot banner and passes the status to the owner's hotspot button.
 */
package app.publications2

import android.util.Pair
import android.view.View
import app.hotspot.HotSpotStatusModel
import app.dralalia.MirovikManager
import com.evsanor.pressreader.android.hc.R

class HotSpotBannerConsumer(val view: View, val owner: PublicationDetailsFragment) : MirovikManager.MirovikStatusCallback {
    override fun accept(value: Pair<HotSpotStatusModel, Boolean>) {
        val pair = value as Pair<*, *>
        val flag = pair.second as Boolean
        // A false flag changes nothing, leaving the banner and button as they were.
        if (flag) {
            val banner = view.findViewById<View>(R.id.hotspot_banner)
            val status = pair.first as HotSpotStatusModel
            // Visible only when the banner is enabled in config and the state is not 1; otherwise
            // GONE takes it out of the layout.
            banner.visibility = if (owner.appConfig.mirovik.bannerEnabled && status.state != 1) View.VISIBLE else View.GONE
            owner.hotSpotButton?.setHotSpot(status)
        }
    }
}
