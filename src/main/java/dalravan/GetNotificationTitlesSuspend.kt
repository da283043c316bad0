/*
 * Same request shape as the configuration call, but it calls fetchArticleInfo on
 * GetNotificationTitles and yields the notification titles instead.
 */
package dalravan

import app.cleanup.safeApiCall as LoaderWithResult
import app.dalravan.NotificationTitlesDto as NotificationTitlesResponseModel
import app.resources.ResourceType

class GetNotificationTitlesSuspend(
    private val dataSource: DalraVanConfigurationRemoteDataSource,
) {
    suspend operator fun invoke(): Result<NotificationTitlesResponseModel> =
        LoaderWithResult {
            // The token is read again on every invocation, so nothing is cached between calls and
            // each call makes a fresh request.
            dataSource.dalraVanConfigurationServices.fetchArticleInfo(
                "${ResourceType.ONLINE_VIEW.getPendingUrl() ?: ""}" + "SponsorshipManager/GetNotificationTitles",
                dataSource.onlineServicesAccessTokenProvider.getOnlineToken()
            )
        }
}
