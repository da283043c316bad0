/*
 * Rx Action whose kind picks the work. Kind 0 treats target as a PublicationsListViewModel and
 * loads the current service's thumbnail and image URLs into it. Any other kind treats target as a
 * NewspaperViewHolder and syncs its favorite state.
 */
package app.publications.hub

import app.di4.AppContainer
import app.feed.cards.NewspaperViewHolder
import app.remote.ImageUrlFetcher

// Action that runs one of two tasks, chosen by kind.
class ServiceSetupTask(private val kind: Int, private val target: Any) : io.reactivex.functions.Action {

    override fun run() {
        when (kind) {
            0 -> {
                val viewModel = target as PublicationsListViewModel
                val currentService = AppContainer.instance.pressReaderCore.currentService
                if (currentService != null) {
                    // blockingGet holds the calling thread until each fetch returns.
                    viewModel.currentQuery = ImageUrlFetcher.fetchThumbnailUrls(currentService).blockingGet() as String
                    viewModel.pendingCid = ImageUrlFetcher.fetchImageUrls(currentService).blockingGet()
                }
            }
            else -> {
                val holder = target as NewspaperViewHolder
                holder.catalogItem.previewed = holder.isFavorite
                holder.updateFavoriteState()
            }
        }
    }
}
