/*
 * Converts a response into an issue access status with the repository's mapper; anything other
 * than DqSuccess is cast to DqError and its exception is thrown.
 */
package app.issues3

import dq.DqError
import dq.DqResponse
import dq.DqSuccess
import model.IssueAccessStatus

class IssueStatusResponseHandler(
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
