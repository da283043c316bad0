package issues

import app.feed.cards.CampaignGiftHolder
import io.reactivex.functions.Consumer

/**
 * Receives a library item loaded for a card. Kind 2 (the only kind used) refreshes the gift card
 * once its issue is in the library.
 */
class ItemResultConsumer(private val kind: Int, private val target: Any) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            else -> (target as CampaignGiftHolder).updateState()
        }
    }
}
