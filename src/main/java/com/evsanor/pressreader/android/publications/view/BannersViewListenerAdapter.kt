/*
 * Relays the banner adapter's action clicks and close event to BannersView's listener; both calls
 * do nothing while that listener is null.
 */
package com.evsanor.pressreader.android.publications.view

import app.publications5.HubBannerAdapter

class BannersViewListenerAdapter(
        val bannersView: BannersView
) : HubBannerAdapter.BannerListener {
    override fun onActionClick(id: String, url: String) {
        bannersView.listener?.onBannerClicked(id, url)
    }

    override fun onClose() {
        bannersView.listener?.onBannersDismissed()
    }
}
