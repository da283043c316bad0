/*
 * Fetches thumbnail URLs for a service and stores the result as a view model's serviceFilter, with
 * type choosing the view model and the service. blockingGet holds the calling thread until the
 * fetch ends.
 */
package app.publications.hub

import app.publications.hub.PublicationViewModel as PublicationDetailsViewModel

import androidx.lifecycle.ViewModel
import app.remote.ImageUrlFetcher
import services.ServiceLocator

class DeferredBlockingLoader(
    private val viewModel: ViewModel,
    private val type: Int
) : io.reactivex.functions.Action {
    override fun run() {
        // Type 0 expects the details view model and its resolved service; any other type expects
        // the list view model and the locator's current service, and a mismatched view model
        // throws ClassCastException.
        when (type) {
            0 -> {
                val detailsViewModel = viewModel as PublicationDetailsViewModel
                // With no service, nothing is fetched and serviceFilter keeps its value.
                if (detailsViewModel.resolveService() != null) {
                    val thumbs = ImageUrlFetcher.fetchThumbnailUrls(detailsViewModel.resolveService()!!).blockingGet()
                    detailsViewModel.serviceFilter = thumbs as String
                }
            }
            else -> {
                val listViewModel = viewModel as PublicationsListViewModel
                val service = ServiceLocator.instance().serviceManager().currentService()
                if (service != null) {
                    val thumbs = ImageUrlFetcher.fetchThumbnailUrls(service).blockingGet()
                    listViewModel.serviceFilter = thumbs as String
                }
            }
        }
    }
}
