/*
 * Bundles one issue with its category, newspaper, subscription and slug records; only sponsor and
 * thumbnail URL may be null.
 */
package app.download.state

data class IssueInfoEntity(
    val category: IssueInfoCategoryEntity,
    val sponsor: IssueSponsorEntity?,
    val isMyNewspaper: Boolean,
    val issue: IssueEntity,
    val maxBackIssues: Int,
    val pagesCount: Int,
    val newspaper: IssueNewspaperEntity,
    val subscriptionsInfo: IssueSubscriptionEntity,
    val slugs: IssueSlugsEntity,
    val thumbnailUrl: String?
)
