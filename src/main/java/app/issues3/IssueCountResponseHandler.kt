/*
 * Turns a transport response into an issue access status by passing a success's XML to the
 * repository's mapper; non-success responses rethrow their DqError exception.
 */
package app.issues3

import dq.DqError
import dq.DqResponse
import dq.DqSuccess
import model.IssueAccessStatus

class IssueCountResponseHandler(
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
