/*
 * Maps a DqSuccess response's XML to an issue access status through the repository's result
 * mapper, and rethrows the carried exception for any other response.
 */
package app.issues3

import dq.DqError
import dq.DqResponse
import dq.DqSuccess
import model.IssueAccessStatus

class IssueDetailResponseHandler(
    val repository: IssuesRepository
) : (DqResponse) -> IssueAccessStatus {
    override operator fun invoke(dqResponse: DqResponse): IssueAccessStatus {
        val response = dqResponse.response
        if (response !is DqSuccess) {
            throw (response as DqError).exception
        }
        return repository.resultMapper.map(response.xml)
    }
}
