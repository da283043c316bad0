package app.issues

import app.categories.SearchRepository
import java.util.Date

/**
 * Plain holder: the repository is passed in, not built here.
 */
class IssuesRepositoryHolder(
    val issuesRepository: SearchRepository
) {
    /** The publication screen's issue-info use case: the issue of cid on date, cached first, then remote. */
    suspend operator fun invoke(cid: String, date: Date?) = issuesRepository.getIssueByCid(cid, date)
}
