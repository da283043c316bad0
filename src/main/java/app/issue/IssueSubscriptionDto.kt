/*
 * Subscription and pricing flags for an issue, copied field for field into an
 * IssueSubscriptionEntity. Prices stay strings and may be null, and both flags default to false
 * when absent.
 */
package app.issue

import app.download.state.IssueSubscriptionEntity
import com.google.gson.annotations.SerializedName

data class IssueSubscriptionDto(
    @SerializedName("BasicPrice") private var basicPrice: String? = null,
    @SerializedName("IsFreeContent") private var isFreeContent: Boolean = false,
    @SerializedName("RequiredAuthenticatedUser") private var requiredAuthenticatedUser: Boolean = false,
    @SerializedName("SingleIssuePrice") private var singleIssuePrice: String? = null
) {

    fun toSubscription(): IssueSubscriptionEntity {
        return IssueSubscriptionEntity(
            basicPrice = basicPrice,
            isFreeContent = isFreeContent,
            requiredAuthenticatedUser = requiredAuthenticatedUser,
            singleIssuePrice = singleIssuePrice
        )
    }

}
