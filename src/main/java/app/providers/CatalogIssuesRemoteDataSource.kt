/*
 * Fetches issue status and per-date issue info for a catalog id from the archive API, each wrapped
 * in safeApiCallFlow. Each request URL is the online-view pending URL plus a relative path, and
 * each call sends the current online token.
 */
package app.providers

import api.ArchiveApi
import app.cleanup.safeApiCallFlow
import app.remote.OnlineTokenProvider
import app.resources.ResourceType

class CatalogIssuesRemoteDataSource internal constructor(
    private val issuesCatalogService: ArchiveApi,
    private val accessTokenProvider: OnlineTokenProvider
) : LookupApi {

    override fun lookup(cid: String) = safeApiCallFlow {
        // When pendingUrl is null, orEmpty leaves only the relative path, for example just
        // "calendar".
        issuesCatalogService.getIssueStatus(
            "${ResourceType.ONLINE_VIEW.pendingUrl.orEmpty()}calendar",
            cid,
            accessTokenProvider.getOnlineToken()
        )
    }

    override fun lookupPair(cid: String, date: String) = safeApiCallFlow {
        issuesCatalogService.getIssueForDate(
            "${ResourceType.ONLINE_VIEW.pendingUrl.orEmpty()}IssueInfo/GetIssueInfoByCid",
            cid,
            date,
            accessTokenProvider.getOnlineToken()
        )
    }
}
