/*
 * Remote favorites source that builds each endpoint URL from the ONLINE_VIEW base plus a fixed
 * path and sends it with a freshly fetched online token, returning the outcome as a Result through
 * safeApiCall.
 */
package app.favorite

import api.IssueApi
import app.cleanup.safeApiCall
import app.library.dto.FavoriteDto
import app.remote.OnlineTokenProvider
import app.resources.ResourceType

internal class FavoritesRemoteDataSourceImpl(
    private val favoritesServices: IssueApi,
    private val onlineServicesAccessTokenProvider: OnlineTokenProvider
) : FavoriteRemoteDataSource {

    // A missing base URL falls back to an empty prefix.
    private fun resolveUrl(path: String) = (ResourceType.ONLINE_VIEW.getPendingUrl() ?: "") + path


    /**
     * The token is read inside the safeApiCall block, once per request.
     */
    override suspend fun loadFavorites(): Result<List<FavoriteDto>> {
        return safeApiCall {
            favoritesServices.getIssues(
                resolveUrl("mynewspapers/GetMyNewspapers"),
                onlineServicesAccessTokenProvider.getOnlineToken()
            )
        }
    }

    /**
     * Adds by cid through getIssueDetails; only the path differs from deleteFavorite.
     */
    override suspend fun postFavorite(favoriteId: String): Result<Unit> {
        return safeApiCall {
            favoritesServices.getIssueDetails(
                resolveUrl("mynewspapers/AddByCid"),
                favoriteId, onlineServicesAccessTokenProvider.getOnlineToken()
            )
        }
    }

    /**
     * Same call shape as postFavorite, with the DeleteMyNewspaper path.
     */
    override suspend fun deleteFavorite(favoriteId: String): Result<Unit> {
        return safeApiCall {
            favoritesServices.getIssueDetails(
                resolveUrl("mynewspapers/DeleteMyNewspaper"),
                favoriteId, onlineServicesAccessTokenProvider.getOnlineToken()
            )
        }
    }
}
