/*
 * Saves issue records through the issue DAO and looks one up by catalog id and date.
 */
package app.providers

import app.catalog7.IssueDao
import app.issue.dto.IssueInfoLocalDto
import java.util.Date

class LocalIssueRepository constructor(private val issueDao: IssueDao) :
    RequestExecutor {

    override suspend fun execute(issue: IssueInfoLocalDto) {
        issueDao.insert(issue)
    }

    /**
     * The date reaches the DAO as epoch milliseconds.
     */
    override fun createRequest(cid: String, date: Date) =
        issueDao.findIssue(date.time, cid)
}
