package app.catalog5

import com.braze.Braze
import com.braze.events.ContentCardsUpdatedEvent
import com.braze.events.IEventSubscriber
import com.braze.models.cards.CaptionedImageCard
import com.evsanor.pressreader.android.publications.model.HubItem
import hub.braze.BrazeBannerMapper
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The captioned-image content cards of the messaging SDK, as hub banners. Collecting [cards]
 * subscribes to card updates and asks for the cached cards at once; control cards are left out.
 */
class CaptionedImageCardRepository(val braze: Braze, private val mapper: BrazeBannerMapper) {

    val cards: Flow<List<HubItem.BrazeBanner>> = callbackFlow {
        val subscriber = IEventSubscriber<ContentCardsUpdatedEvent> { event ->
            val banners = event.allCards
                .filterIsInstance<CaptionedImageCard>()
                .filter { !it.isControl }
                .map { mapper.map(it) }
            trySend(banners)
        }
        braze.subscribeToContentCardsUpdates(subscriber)
        braze.requestContentCardsRefreshFromCache()
        awaitClose { braze.removeSingleSubscription(subscriber, ContentCardsUpdatedEvent::class.java) }
    }

    /** Reports a click on the card with this id, when the card is still cached. */
    fun logClick(id: String) {
        braze.getCachedContentCards()?.firstOrNull { it.id == id }?.logClick()
    }
}
