/*
 * Fetches featured catalog data over the network and returns the Result produced by safeApiCall
 * around the service call.
 */
package app.featured

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import app.resources.ResourceType
import api.FeaturedService
import app.cleanup.safeApiCall
import app.remote.OnlineTokenProvider
import app.library.dto.RecommendedResponseDto

internal class FeaturedRemoteDataSourceImpl(
    private val featuredService: FeaturedService,
    private val onlineServicesAccessTokenProvider: OnlineTokenProvider
) : GeneralCategoryLoader {

    override suspend fun load(param: GeneralCategoryApiParams): Result<RecommendedResponseDto> {
        return safeApiCall {
            // The URL is the pending online-view base plus the catalog path; if no base is
            // pending, orEmpty leaves just the relative path.
            featuredService.load(
                url = "${ResourceType.ONLINE_VIEW.getPendingUrl().orEmpty()}catalog/v1/featured",
                queryMap = param.toQueryMap(),
                authHeader = onlineServicesAccessTokenProvider.getOnlineToken()
            )
        }
    }
}
