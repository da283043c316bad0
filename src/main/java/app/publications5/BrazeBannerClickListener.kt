/*
 * On click, forwards the banner's id and action link to whatever listener the HubBannerAdapter
 * holds at that moment; if there is none, nothing happens.
 */
package app.publications5

import android.view.View
import com.evsanor.pressreader.android.publications.model.HubItem

internal class BrazeBannerClickListener(
    private val listener: HubBannerAdapter,
    private val banner: HubItem.BrazeBanner,
    private val actionLink: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.listener?.onActionClick(banner.id, actionLink)
    }
}
