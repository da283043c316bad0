package app.publications5

import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.MainActivity

/**
 * Click on the hub's hotspot banner ("enable location"): the main activity asks for the location
 * permission, or looks for a hotspot when it is already granted. [adapter] is the banner's adapter.
 */
internal class HotspotBannerClickListener(
    private val parent: ViewGroup,
    private val adapter: HubBannerAdapter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        (parent.context as MainActivity).requestLocationForHotspot()
    }
}
