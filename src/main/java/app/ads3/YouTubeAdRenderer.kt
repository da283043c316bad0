// Stand-in for the YouTube video ad player (an ad service, not rebuilt): it plays nothing and
// reports the campaign's minimum watching time as played, so the gifted issue can be opened.
package app.ads3

import android.view.ViewGroup
import app.campaign.GiftCampaign

class YouTubeAdRenderer : AdRenderer {
    override fun render(container: ViewGroup, campaign: GiftCampaign, listener: AdRenderer.AdListener) {
        listener.updateCountdown(campaign.settings.delaySeconds)
    }

    override fun release() = Unit

    class RendererFactory : AdRenderer.AdRendererFactory {
        override fun create(): AdRenderer = YouTubeAdRenderer()
    }
}
