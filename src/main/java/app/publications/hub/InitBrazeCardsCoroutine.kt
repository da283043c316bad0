/*
 * Collects the repository's card flow and stores each emitted list as the view model's banner
 * list.
 */
package app.publications.hub

import com.evsanor.pressreader.android.publications.model.HubItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Initializes Braze cards from the repository and updates the ViewModel's banners.
 */
class InitBrazeCardsCoroutine(private val viewModel: PublicationsHubViewModel) {

    /**
     * Suspends until the card flow completes or the coroutine is cancelled, so it returns only
     * after collection ends.
     */
    suspend fun initBrazeCards() {
        viewModel.brazeRepository.cards.collect(
            object : FlowCollector<List<HubItem.BrazeBanner>> {
                override suspend fun emit(value: List<HubItem.BrazeBanner>) {
                    viewModel.brazeBannerList = value
                    // An empty list still replaces the banners but does not trigger a hub rebuild.
                    if (value.isNotEmpty()) {
                        viewModel.buildHubItems()
                    }
                }
            }
        )
    }
}
