/*
 * Declares one Retrofit suspend call that loads the featured publications and passes the access
 * token as a query parameter.
 */
package api

import app.library.dto.RecommendedResponseDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** The featured ("Recommended") publications of the catalog. */
internal interface FeaturedService {
    /**
     * With no path in the annotation, the url argument supplies the whole endpoint.
     */
    @GET
    suspend fun load(
        @Url url: String,
        @QueryMap queryMap: Map<String, String>,
        @Query("accessToken") authHeader: String,
    ): Response<RecommendedResponseDto>
}
