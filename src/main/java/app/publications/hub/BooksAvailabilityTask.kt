/*
 * Runs as an Rx Action: when a current service is set, it blocks until the thumbnail URL result
 * arrives and stores it as lastCid, then loads categories with the availability flag.
 */
package app.publications.hub

import app.remote.ImageUrlFetcher

class BooksAvailabilityTask(
    private val viewModel: PublicationsHubViewModel,
    private val isBooksAvailable: Boolean
) : io.reactivex.functions.Action {
    override fun run() {
        if (PublicationsHubViewModel.currentService != null) {
            // blockingGet holds the calling thread until the single result arrives, so lastCid is
            // set before loadCategories runs.
            viewModel.lastCid = ImageUrlFetcher.fetchThumbnailUrls(PublicationsHubViewModel.currentService!!).blockingGet() as String
        }
        viewModel.loadCategories(isBooksAvailable)
    }
}
