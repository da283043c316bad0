/*
 * Builds catalog URLs on the online-view base URL of one chosen service and passes them to
 * FeaturedContentService suspend calls. The hot spot and recommended calls fetch the first 100
 * entries with the current online token. The document call sends only the URL.
 */
package featured.data

import app.billing.tasks.ServiceHolder
import app.di4.AppContainer
import app.remote.OnlineTokenProvider
import app.resources.ResourceType
import com.evsanor.pressreader.android.core.Service
import featured.data.services.FeaturedContentService

class FeaturedContentRemoteDataSource(
    private val featuredContentServices: FeaturedContentService,
    private val accessTokenProvider: OnlineTokenProvider
) {

    private fun buildUrl(endpoint: String): String {

        // When data storage is available, the first service in the core's list is used; first()
        // throws NoSuchElementException if that list is empty. Otherwise the service comes from
        // ServiceHolder.
        val active: Service = if (AppContainer.getInstance().dataStorageNotifier.isDataStorageAvailable) {
            AppContainer.getInstance().pressReaderCore.services.first()
        } else ServiceHolder.activeService()

        return ResourceType.ONLINE_VIEW.getBaseUrl(active) + endpoint
    }

    suspend fun getDocument(id: Int) = featuredContentServices.fetchDocument(
        buildUrl("catalog/v1/documents/$id")
    )

    /**
     * Offset 0 and limit 100 ask for only the first page of at most 100 hot spot items.
     */
    suspend fun getFeaturedContentHotSpot() = featuredContentServices.fetchHotSpot(
        url = buildUrl("catalog/v1/featured/hotspot"),
        offset = 0,
        limit = 100,
        accessToken = accessTokenProvider.onlineToken
    )

    suspend fun getFeaturedContentRecommended() = featuredContentServices.fetchRecommended(
        url = buildUrl("catalog/v1/featured"),
        offset = 0,
        limit = 100,
        accessToken = accessTokenProvider.onlineToken
    )
}
