package app.categories

import java.util.Date

import kotlinx.coroutines.flow.Flow
import app.download.state.IssueCalendarEntity
import app.download.state.IssueInfoEntity

import tt.FlowTransform

interface SearchRepository {
    fun getSearchSuggestions(cid: String): FlowTransform<List<IssueCalendarEntity>>

    /**
     * The continuation receives a Flow of Result values, not a single result.
     */
    suspend fun getIssueByCid(cid: String, date: Date?): Flow<Result<IssueInfoEntity>>
}
