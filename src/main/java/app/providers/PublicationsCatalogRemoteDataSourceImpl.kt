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
     * Prefixes a relative endpoint path with the online view base URL. When no base URL is
     * pending, orEmpty leaves the bare path, e.g. "catalog/publications", rather than a string
     * starting with "null".
     */
    private fun String.withBaseUrl(): String {
        return ResourceType.ONLINE_VIEW.getPendingUrl().orEmpty() + this
    }

    override fun getCategoryRoot(
        types: String?,
        categories: ArrayList<String>?
    ): Flow<Result<CatalogRootDto>> {
        return safeApiCallFlow {
            publicationsCatalogServices.getCategoryItems(
                path = "catalog/navigationgroups".withBaseUrl(),
                level = listOf("BaseContentCatalog", "countries", "languages"),
                categories = categories,
                types = types,
                token = accessTokenProvider.getOnlineToken()
            )
        }
    }

    /**
     * Same endpoint as getCategoryRoot, but the level list also requests "publicationTypes" and no
     * category or type filters are sent.
     */
    override suspend fun getCatalogRoot(): Result<CatalogRootDto> {
        return safeApiCall {
            publicationsCatalogServices.getCategoryItems(
                path = "catalog/navigationgroups".withBaseUrl(),
                level = listOf("publicationTypes", "BaseContentCatalog", "countries", "languages"),
                categories = null,
                types = null,
                token = accessTokenProvider.getOnlineToken()
            )
        }
    }

    override suspend fun getNorviRen(): Result<List<NorviRenDto>> {
        return safeApiCall {
            publicationsCatalogServices.getCategories(
                url = "user/getlatestreadissues".withBaseUrl(),
                token = accessTokenProvider.getOnlineToken()
            )
        }
    }

    override suspend fun loadCategory(
        params: GeneralCategoryApiParams
    ): Result<PublicationsResponseDto> {
        return safeApiCall {
            // A null category set is sent as an empty list, so the categories argument is never
            // null.
            publicationsCatalogServices.getCategoryIssues(
                path = "catalog/publications".withBaseUrl(),
                map = params.toQueryMap(),
                categories = params.categories?.toList().orEmpty(),
                token = accessTokenProvider.getOnlineToken()
            )
        }
    }
}
