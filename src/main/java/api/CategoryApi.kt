/*
 * Declares Retrofit GET calls for category data. Each call takes the full URL at call time and
 * sends the access token as a query parameter. Replies are wrapped in Response, so callers see the
 * HTTP status.
 */
package api

import app.catalog6.CatalogRootDto
import app.library.dto.PublicationsResponseDto
import app.library.dto.NorviRenDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CategoryApi {
    @GET
    suspend fun getCategories(
        @Url url: String,
        @Query("accessToken") accessToken: String,
    ): Response<List<NorviRenDto>>

    /**
     * Each queries entry becomes its own query parameter, and the categories list is sent as one
     * repeated in parameter per id.
     */
    @GET
    suspend fun getCategoryIssues(
        @Url url: String,
        @QueryMap queries: Map<String, String>,
        @Query("in") categories: List<Long>,
        @Query("accessToken") accessToken: String,
    ): Response<PublicationsResponseDto>

    /**
     * Each root entry repeats under root. A null categories or path is left out of the query.
     */
    @GET
    suspend fun getCategoryItems(
        @Url url: String,
        @Query("root") root: List<String>,
        @Query(value = "in") categories: List<String>?,
        @Query("path") path: String?,
        @Query("accessToken") accessToken: String,
    ): Response<CatalogRootDto>
}
