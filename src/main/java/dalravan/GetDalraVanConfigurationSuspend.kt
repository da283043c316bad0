/*
 * Fetches the configuration object from the SponsorshipManager/GetDalravan endpoint, passing the
 * current online token, and returns it wrapped in a Result.
 */
package dalravan

import app.cleanup.safeApiCall as LoaderWithResult
import app.dalravan.DalraVanConfigurationDto as DalraVanResponseModel
import app.resources.ResourceType

class GetDalraVanConfigurationSuspend(
    private val dataSource: DalraVanConfigurationRemoteDataSource,
) {
    suspend operator fun invoke(): Result<DalraVanResponseModel> =
        LoaderWithResult {
            // The URL is the pending online-view base followed by the path, and with no base the
            // path is sent alone.
            dataSource.dalraVanConfigurationServices.fetchArticle(
                "${ResourceType.ONLINE_VIEW.getPendingUrl() ?: ""}" + "SponsorshipManager/GetDalravan",
                dataSource.onlineServicesAccessTokenProvider.getOnlineToken()
            )
        }
}
