/*
 * Turns the dalravan assets into a Result flow of notification titles items and stores each
 * emission on the view model as hotspotResult. It then switches to the featured repository's
 * allFeaturedFlow, and from there to the hot spot featured publications, passing buildHubItems as
 * the callback. The suspend call returns only when the whole collected chain completes.
 */
package app.publications.hub

import app.branding.NotificationTitlesItem
import app.flow.mapToResultFlow
import app.model.NotificationTitlesEntity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach

// Loads items for the hot spot section of the publications hub.
class FeaturedHotSpotLoader(private val viewModel: PublicationsHubViewModel) {
    suspend fun addFeaturedByHotSpotSection() {
        val assets = viewModel.dalraVanUseCases.getDalraVanAssets()
        // Maps each dalravan entity to a notification titles item, wrapped in a Result.
        mapToResultFlow({ entity: NotificationTitlesEntity ->
            NotificationTitlesItem(
                broughtBy = entity.broughtBy,
                complimentaryAccess = entity.complimentaryAccess,
                featuredCarouselTitle = entity.featuredCarouselTitle,
                sponsorBy = entity.sponsorBy,
                welcomeMessageTitle = entity.welcomeMessageTitle,
                welcomeMessageBody = entity.welcomeMessageBody,
                complimentaryAccessRemainingTime = entity.complimentaryAccessRemainingTime
            )
        }, assets)
            .onEach { viewModel.hotspotResult = it }
            .flatMapLatest { viewModel.featuredContentRepository.allFeaturedFlow }
            .flatMapLatest {
                // With flatMapLatest, each new allFeaturedFlow emission cancels the previous hot
                // spot request and starts a fresh one.
                viewModel.featuredContentRepository.getHotSpotFeaturedPublications { viewModel.buildHubItems() }
            }
            .collect()
    }
}
