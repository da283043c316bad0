/*
 * Gathers what is shown about one issue: its category, optional sponsor, newspaper, slugs, page
 * count, back-issue limit, thumbnail and my-newspaper flag.
 */
package issue

data class IssueInfoItem(
        val category: IssueInfoCategoryItem,
        val sponsor: IssueSponsorItem?,
        val isMyNewspaper: Boolean,
        val issue: IssueItem,
        val maxBackIssues: Int,
        val pagesCount: Int,
        val newspaper: IssueNewspaperItem,
        val slugs: IssueSlugsItem,
        val thumbnailUrl: String?,
        val countryLanguageTitle: String)
