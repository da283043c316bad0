/*
 * Prices are optional strings, while both flags are always present.
 */
package app.issue.dto

data class IssueSubscriptionLocalDto (
    val basicPrice: String?,
    val isFreeContent: Boolean,
    val requiredAuthenticatedUser: Boolean,
    val singleIssuePrice : String?
)
