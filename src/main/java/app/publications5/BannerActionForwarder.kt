/*
 * Forwards banner events from BannersView to the hub view's filterListener. A click passes the
 * banner id and redirect target, and dismissing the banners selects a books newspaper filter.
 * Nothing happens while filterListener is null.
 */
package app.publications5

import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BannersView

internal class BannerActionForwarder(
    private val hubView: PublicationsHubView,
) : BannersView.BannerListener {
    override fun onBannerClicked(id: String, redirectTo: String) {
        hubView.filterListener?.onCardClicked(id, redirectTo)
    }

    override fun onBannersDismissed() {
        val hubItem = HubItem.NewspaperFilter(createBooksFilter())
        hubView.filterListener?.onHubFilterSelected(hubItem)
    }
}
