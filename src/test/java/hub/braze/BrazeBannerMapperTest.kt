/*
 * Maps a Braze captioned-image content card into a hub promo banner and shows it through
 * HubBannerAdapter. The adapter's click listener is bridged into a BannersView whose own listener
 * records each click. The test checks that the created row shows the card's title and description,
 * and that a click delivers the card's id and link.
 */
package hub.braze

import android.widget.TextView
import app.publications5.HubBannerAdapter
import com.braze.enums.CardKey
import com.braze.models.cards.CaptionedImageCard
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.BannersView
import com.evsanor.pressreader.android.publications.view.BannersViewListenerAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Braze content card -> promo banner in the banner strip: it shows the card's text and a click hands the card's link on. */
@RunWith(RobolectricTestRunner::class)
class BrazeBannerMapperTest {

    /**
     * Builds a card the way the Braze SDK parses one, from JSON keyed by the provider's key names.
     */
    private fun card(): CaptionedImageCard {
        val p = CardKey.Provider(true)
        val json = JSONObject()
        // A key the provider has no name for is skipped, because getKey returns null and let does
        // not run.
        fun put(key: CardKey, value: Any) { p.getKey(key)?.let { json.put(it, value) } }
        put(CardKey.ID, "card-1"); put(CardKey.TYPE, "captioned_image"); put(CardKey.CREATED, 1L); put(CardKey.UPDATED, 1L)
        put(CardKey.EXPIRES_AT, -1L); put(CardKey.EXTRAS, JSONObject()); put(CardKey.VIEWED, false); put(CardKey.CLICKED, false)
        put(CardKey.DISMISSED, false); put(CardKey.REMOVED, false); put(CardKey.PINNED, false); put(CardKey.DISMISSIBLE, true)
        put(CardKey.IS_TEST, false); put(CardKey.OPEN_URI_IN_WEBVIEW, false); put(CardKey.CAPTIONED_IMAGE_IMAGE, "")
        put(CardKey.CAPTIONED_IMAGE_TITLE, "Try Premium"); put(CardKey.CAPTIONED_IMAGE_DESCRIPTION, "Read everything")
        put(CardKey.CAPTIONED_IMAGE_URL, "pressreader://books"); put(CardKey.CAPTIONED_IMAGE_DOMAIN, "books")
        put(CardKey.CAPTIONED_IMAGE_ASPECT_RATIO, 1.0)
        // The same provider is passed to the card, so it reads back exactly the names used in put.
        return CaptionedImageCard(json, p)
    }

    @Test
    fun bannerShowsCardAndItsClickHandsTheLinkOn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only the mapper is under test here; the activity above just supplies a themed context
        // for the views.
        val banner = BrazeBannerMapper().map(card())
        val clicks = mutableListOf<Pair<String, String>>()
        // The banner strip as the feed builds it; its listener stands for the hub screen.
        val strip = BannersView(activity, null).apply {
            listener = object : BannersView.BannerListener {
                override fun onBannerClicked(url: String, title: String) { clicks += url to title }
                override fun onBannersDismissed() {}
            }
        }
        // BannersViewListenerAdapter forwards the adapter's clicks to the strip's listener, so a
        // row click reaches clicks.
        val adapter = HubBannerAdapter(listOf(banner)).apply { listener = BannersViewListenerAdapter(strip) }
        // The assertions read the texts straight from the created holder's view, with no separate
        // bind call.
        val view = adapter.onCreateViewHolder(strip, 0).itemView
        assertEquals("Try Premium", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Read everything", view.findViewById<TextView>(R.id.tvDescription).text.toString())
        view.performClick()
        // The first element of the recorded pair is the card's id and the second is its link,
        // whatever the listener's parameter names say.
        assertEquals(listOf("card-1" to "pressreader://books"), clicks)
    }
}
