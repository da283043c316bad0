/*
 * Top-level issue info response: Gson fills nested category, sponsor, issue, newspaper,
 * subscription and slug objects plus a few scalar values, and the getters hand those nested DTOs
 * to callers. Every parameter has a default, so Kotlin emits a no-argument constructor and absent
 * keys keep these defaults, leaving every nested object except the sponsor non-null.
 */
package app.issue

import com.google.gson.annotations.SerializedName

data class IssueInfoDto(
    @SerializedName("Category")
    private var category: IssueInfoCategoryDto = IssueInfoCategoryDto(),
    @SerializedName("Sponsor")
    private var sponsor: IssueSponsorDto? = null,
    @SerializedName("IsMyNewspaper")
    private var isMyNewspaper: Boolean = false,
    @SerializedName("Issue")
    private var issue: IssueDto = IssueDto(),
    @SerializedName("MaxBackIssues")
    private var maxBackIssues: Int = 0,
    @SerializedName("Pages")
    private var pagesCount: Int = 0,
    @SerializedName("Newspaper")
    private var newspaper: IssueNewspaperDto = IssueNewspaperDto(),
    @SerializedName("SubscriptionsInfo")
    private var subscriptionsInfo: IssueSubscriptionDto = IssueSubscriptionDto(),
    @SerializedName("Slugs")
    private var slugs: IssueSlugsDto = IssueSlugsDto()
) {

    fun getCategory(): IssueInfoCategoryDto {
        return category
    }

    fun isMyNewspaper(): Boolean {
        return isMyNewspaper
    }

    fun getIssue(): IssueDto {
        return issue
    }

    fun getMaxBackIssues(): Int {
        return maxBackIssues
    }

    fun getNewspaper(): IssueNewspaperDto {
        return newspaper
    }

    fun getPagesCount(): Int {
        return pagesCount
    }

    fun getSlugs(): IssueSlugsDto {
        return slugs
    }

    fun getSponsor(): IssueSponsorDto? {
        return sponsor
    }

    fun getSubscriptionsInfo(): IssueSubscriptionDto {
        return subscriptionsInfo
    }

}
