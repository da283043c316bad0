/*
 * Passes the verified ids to the status's retainVerifiedProducts and returns that same mutated
 * object as IssueAccessChainBuilder's map result.
 */
package app.calretra

import model.IssueAccessStatus

class VerifiedProductHandler(private val issueAccessStatus: IssueAccessStatus) : (List<String>) -> IssueAccessStatus {

    override fun invoke(verifiedIapProduct: List<String>): IssueAccessStatus {
        issueAccessStatus.retainVerifiedProducts(verifiedIapProduct)
        return issueAccessStatus
    }
}
