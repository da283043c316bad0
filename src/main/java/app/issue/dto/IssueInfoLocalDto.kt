/*
 * Immutable aggregate tying one issue to its category, newspaper, subscription prices and slugs,
 * with equality over every field, nested values included.
 */
package app.issue.dto

data class IssueInfoLocalDto (
    val key: String,
    val category: IssueInfoCategoryLocalDto,
    val isMyNewspaper: Boolean,
    val issue: IssueLocalDto,
    val maxBackIssues: Int,
    val pagesCount: Int,
    val newspaper: IssueNewspaperLocalDto,
    val subscriptionsInfo: IssueSubscriptionLocalDto,
    val slugs: IssueSlugsLocalDto,
    val thumbnailUrl: String?
)
