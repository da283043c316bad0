/*
 * Fetches catalog data from the remote service through CategoryApi, serving it as a
 * PublicationApi. Each request turns a relative path into a full URL with withBaseUrl. It reads
 * the online token from the provider inside the request lambda, so the token is fetched again on
 * every call. The suspend methods return a Result from safeApiCall, while fetchPublications
 * returns a Flow of Result from safeApiCallFlow.
 */
package app.providers

import api.CategoryApi
import app.cleanup.safeApiCall
import app.cleanup.safeApiCallFlow
import app.catalog6.CatalogRootDto
import app.library.dto.PublicationsResponseDto
import app.library.dto.NorviRenDto
import app.remote.OnlineTokenProvider
import app.resources.ResourceType
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import kotlinx.coroutines.flow.Flow

class PublicationsCatalogRemoteDataSourceImpl(
    private val publicationsCatalogServices: CategoryApi,
    private val accessTokenProvider: OnlineTokenProvider
) : PublicationApi {

    /**
     * Prefixes the receiver with the pending ONLINE_VIEW URL. When that URL is null, orEmpty keeps
     * the relative path, such as catalog/navigationgroups, unchanged.
     */
    private fun String.withBaseUrl(): String {
        return ResourceType.ONLINE_VIEW.getPendingUrl().orEmpty() + this
    }

    override fun fetchPublications(
        types: String?,
        categories: ArrayList<*>?
    ): Flow<Result<CatalogRootDto>> {
        return safeApiCallFlow {
            publicationsCatalogServices.getCategoryItems(
                url = "catalog/navigationgroups".withBaseUrl(),
                root = listOf("BaseContentCatalog", "countries", "languages"),
                categories = categories as List<String>?,
                path = types,
                accessToken = accessTokenProvider.getOnlineToken()
            )
        }
    }

    /**
     * Uses the same endpoint as fetchPublications, but the root list also names publicationTypes
     * and sends no category or path filter.
     */
    override suspend fun fetchFavorites(): Result<CatalogRootDto> {
        return safeApiCall {
            publicationsCatalogServices.getCategoryItems(
                url = "catalog/navigationgroups".withBaseUrl(),
                root = listOf("publicationTypes", "BaseContentCatalog", "countries", "languages"),
                categories = null,
                path = null,
                accessToken = accessTokenProvider.getOnlineToken()
            )
        }
    }

    override suspend fun fetchNorviRen(): Result<List<NorviRenDto>> {
        return safeApiCall {
            publicationsCatalogServices.getCategories(
                url = "user/getlatestreadissues".withBaseUrl(),
                accessToken = accessTokenProvider.getOnlineToken()
            )
        }
    }

    override suspend fun fetchPublicationsByCategory(
        params: GeneralCategoryApiParams
    ): Result<PublicationsResponseDto> {
        return safeApiCall {
            publicationsCatalogServices.getCategoryIssues(
                url = "catalog/publications".withBaseUrl(),
                queries = params.toQueryMap(),
                categories = params.categories?.toList().orEmpty(),
                accessToken = accessTokenProvider.getOnlineToken()
            )
        }
    }
}
