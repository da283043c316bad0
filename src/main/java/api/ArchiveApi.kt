/*
 * Declares Retrofit GET calls for issue archive data. Each call takes the full request URL at call
 * time, which replaces any base URL, and sends cid and accessToken as query parameters.
 */
package api

import app.issue.IssueCalendarResponseDto
import app.issue.IssueInfoDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

internal interface ArchiveApi {
    @GET
    suspend fun getIssueStatus(
        @Url url: String,
        @Query("cid") cid: String,
        @Query("accessToken") accessToken: String,
    ): Response<IssueCalendarResponseDto>

    /**
     * Same as getIssueStatus, with an extra issueDate query parameter, and the reply is read as
     * IssueInfoDto.
     */
    @GET
    suspend fun getIssueForDate(
        @Url url: String,
        @Query("cid") cid: String,
        @Query("issueDate") issueDate: String,
        @Query("accessToken") accessToken: String,
    ): Response<IssueInfoDto>
}
