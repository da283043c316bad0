/*
 * Declares Retrofit GET calls on URLs the caller supplies, each sending cid or accessToken as
 * query parameters.
 */
package api

import app.library.dto.FavoriteDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

internal interface IssueApi {
    @GET
    suspend fun getIssues(
        @Url url: String,
        @Query("accessToken") accessToken: String,
    ): Response<List<FavoriteDto>>

    /**
     * Response<Unit> yields the HTTP status and headers without a parsed body.
     */
    @GET
    suspend fun getIssueDetails(
        @Url url: String,
        @Query("cid") cid: String,
        @Query("accessToken") accessToken: String,
    ): Response<Unit>
}
