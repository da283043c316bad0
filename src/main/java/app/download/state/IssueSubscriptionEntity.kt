/*
 * Issue subscription terms: two non-null flags and two nullable price strings.
 */
package app.download.state

data class IssueSubscriptionEntity(
    val basicPrice: String?,
    val isFreeContent: Boolean,
    val requiredAuthenticatedUser: Boolean,
    val singleIssuePrice: String?
)
