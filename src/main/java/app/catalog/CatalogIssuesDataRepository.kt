package app.catalog

import app.categories.SearchRepository
import app.catalog4.DetailMapper
import app.catalog4.ItemsMapper
import app.download.state.IssueCalendarEntity
import app.download.state.IssueInfoEntity
import app.issue.IssueCalendarResponseDto
import app.provider2.IssueInfoLocalDtoMapper
import app.providers.LookupApi
import app.providers.RequestExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import tt.FlowTransform
import tt.toDomainResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CatalogIssuesDataRepository(
    private val localDataSource: RequestExecutor,
    private val remoteDataSource: LookupApi,
    private val issueInfoLocalDtoMapper: IssueInfoLocalDtoMapper,
    private val issueInfoEntityMapper: DetailMapper,
    private val issueCalendarMapper: ItemsMapper,
) : SearchRepository {
    override suspend fun getIssueByCid(cid: String, date: Date?): Flow<Result<IssueInfoEntity>> =
        withContext(Dispatchers.IO) {
            // A null date means the current moment, and that same instant feeds both the local
            // request and the remote day string.
            val issueDate = date ?: Date()
            val request = localDataSource.createRequest(cid, issueDate)
            val dateStr = dateFormat.format(issueDate)
            // Only building the flow happens on the IO dispatcher here; the onStart and onEach
            // blocks run later, in whatever context collects the returned flow.
            val response = remoteDataSource.lookupPair(cid, dateStr)
                .toDomainResponse(issueInfoEntityMapper::map)

            // Emit the locally cached issue first, then store every successful remote result locally
            response.onStart {
                // A null request means there is no local copy, so the flow starts directly with
                // the remote results.
                if (request != null) emit(Result.success(issueInfoLocalDtoMapper.toEntity(request)))
            }.onEach { result ->
                result.onSuccess {
                    localDataSource.execute(issueInfoLocalDtoMapper.toLocalDto(it))
                }
            }
        }

    override fun getSearchSuggestions(cid: String): FlowTransform<List<IssueCalendarEntity>> {
        // Each calendar response is mapped as a pair with the cid that was asked for.
        return remoteDataSource.lookup(cid).toDomainResponse { dto: IssueCalendarResponseDto -> issueCalendarMapper.map(dto to cid) }
    }

    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
}
