package app.publications2

import android.util.Pair
import android.view.View
import app.di4.AppContainer
import app.dralalia.MirovikManager
import app.hotspot.HotSpotStatusModel
import com.evsanor.pressreader.android.hc.R

/** The publications list's hotspot status listener: as HotSpotBannerConsumer does for the details screen. */
class HotSpotBannerConsumer2(val owner: PublicationsListFragment, val view: View) : MirovikManager.MirovikStatusCallback {
    override fun accept(value: Pair<HotSpotStatusModel, Boolean>) {
        // A false flag (sponsorship unchanged) leaves banner and button as they are.
        if (value.second) {
            val status = value.first
            val banner = view.findViewById<View>(R.id.hotspot_banner)
            banner?.visibility = if (AppContainer.instance().appConfig.mirovik.bannerEnabled && status.state != 1) View.VISIBLE else View.GONE
            owner.hotSpotButton?.setHotSpot(status)
        }
    }
}
