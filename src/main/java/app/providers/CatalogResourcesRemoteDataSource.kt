/*
 * Caches two service URLs in state flows. refresh looks up the current service, awaits a
 * thumbnail-URL lookup and an image-URL lookup, and stores each result. getLink, getImageUrl and
 * formatLabel then read these cached values.
 */
package app.providers

import app.remote.ImageUrlFetcher
import app.events.EventBus
import com.evsanor.pressreader.android.core.ServiceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.rx2.await

class CatalogResourcesRemoteDataSource(private val serviceManager: ServiceManager) :
    ItemInfo {

    private val serviceNameState = MutableStateFlow<String?>(null)
    private val serviceNameFlow = serviceNameState
    private val imageUrlState = MutableStateFlow<String?>(null)
    private val imageUrlFlow = imageUrlState

    override suspend fun refresh() {
        // Each lookup calls currentService again; when it returns null, that state is set to null.
        serviceNameState.value =
            serviceManager.currentService()?.let { urlSuite ->
                ImageUrlFetcher.fetchThumbnailUrls(urlSuite).await() as String?
            }
        imageUrlState.value =
            serviceManager.currentService()?.let { urlSuite ->
                ImageUrlFetcher.fetchImageUrls(urlSuite).await()
            }
    }

    /**
     * Returns null when there is no latest update or it is not an EventBus.
     */
    override fun getSubtitle() = (EventBus.updates().latest() as EventBus?)?.title

    /**
     * Before refresh, or when the image URL is null, the prefix prints as "null", giving
     * "nullflags/countries/48/de.png".
     */
    override fun formatLabel(s: String) = "${imageUrlFlow.value}flags/countries/48/$s.png"

    override fun getLink() = serviceNameFlow

    override fun getImageUrl() = imageUrlFlow
}
