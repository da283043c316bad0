/*
 * Maps a Braze captioned-image card to HubItem.BrazeBanner by copying its id, title, description,
 * url, domain and image URL one for one, with no changes or defaults.
 */
package hub.braze

import app.mapping.AbstractSerializer
import com.braze.models.cards.CaptionedImageCard
import com.evsanor.pressreader.android.publications.model.HubItem

class BrazeBannerMapper : AbstractSerializer<CaptionedImageCard, HubItem.BrazeBanner>(0) {
    override fun map(from: CaptionedImageCard): HubItem.BrazeBanner =
        HubItem.BrazeBanner(
            id = from.id,
            title = from.title,
            description = from.description,
            url = from.url,
            domain = from.domain,
            imageUrl = from.imageUrl
        )
}
