/*
 * Declares one Retrofit search call: every queries entry becomes a query parameter beside
 * accessToken, and the reply is read as RecommendedResponseDto.
 */
package api

import app.library.dto.RecommendedResponseDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

internal interface SearchApi {
    @GET
    suspend fun search(
        @Url url: String,
        @QueryMap queries: Map<String, String>,
        @Query("accessToken") token: String,
    ): Response<RecommendedResponseDto>
}
