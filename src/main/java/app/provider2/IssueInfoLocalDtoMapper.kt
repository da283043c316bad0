/*
 * toEntity and toLocalDto mirror each other field by field, rebuilding each nested part (category,
 * issue, newspaper with its masthead, subscription, slugs) as the other side's type. Beyond plain
 * copying, the issue date is stored as epoch milliseconds and turned back into a Date, and the row
 * key is taken from the nested issue.
 */
package app.provider2

import app.download.state.IssueEntity
import app.download.state.IssueInfoCategoryEntity
import app.download.state.IssueInfoEntity
import app.download.state.IssueNewspaperEntity
import app.download.state.IssueSlugsEntity
import app.download.state.IssueSubscriptionEntity
import app.issue.dto.IssueInfoCategoryLocalDto
import app.issue.dto.IssueInfoLocalDto
import app.issue.dto.IssueLocalDto
import app.issue.dto.IssueNewspaperLocalDto
import app.issue.dto.IssueSlugsLocalDto
import app.issue.dto.IssueSubscriptionLocalDto
import app.masthead.MastheadEntity
import app.masthead.local.MastheadLocalDto
import java.util.Date

/**
 * Converts an issue's details between the issues table row and the domain entity. The row is keyed
 * by the issue key and keeps no sponsor, so a cached issue comes back without one.
 */
class IssueInfoLocalDtoMapper {

    /**
     * Reads a cached row back into the domain entity; sponsor is always null here because the row
     * has no column for it.
     */
    fun toEntity(dto: IssueInfoLocalDto): IssueInfoEntity = IssueInfoEntity(
        category = dto.category.let { IssueInfoCategoryEntity(it.categoryId, it.name, it.type) },
        sponsor = null,
        isMyNewspaper = dto.isMyNewspaper,
        issue = dto.issue.let {
            // A null date stays null; otherwise the stored milliseconds become a Date at that
            // instant, e.g. 86400000 gives a Date whose getTime() is 86400000.
            IssueEntity(it.id, it.version, it.cid, it.key, it.dateDisplayName, it.date?.let(::Date), it.profileId)
        },
        maxBackIssues = dto.maxBackIssues,
        pagesCount = dto.pagesCount,
        newspaper = dto.newspaper.let {
            // The entity's masthead is rebuilt from the row's color and white image pair.
            IssueNewspaperEntity(
                it.culture, it.enableSmart, it.imageBackgroundColor, it.isoLanguage, it.name,
                MastheadEntity(it.masthead.colorImage, it.masthead.whiteImage)
            )
        },
        subscriptionsInfo = dto.subscriptionsInfo.let {
            IssueSubscriptionEntity(it.basicPrice, it.isFreeContent, it.requiredAuthenticatedUser, it.singleIssuePrice)
        },
        slugs = IssueSlugsEntity(dto.slugs.country, dto.slugs.newspaper),
        thumbnailUrl = dto.thumbnailUrl,
    )

    /**
     * The row key repeats entity.issue.key, so the same key is held both as the row key and inside
     * the nested issue.
     */
    fun toLocalDto(entity: IssueInfoEntity): IssueInfoLocalDto = IssueInfoLocalDto(
        key = entity.issue.key,
        category = entity.category.let { IssueInfoCategoryLocalDto(it.categoryId, it.name, it.type) },
        isMyNewspaper = entity.isMyNewspaper,
        issue = entity.issue.let {
            // getTime turns the Date into epoch milliseconds and null stays null, so toEntity can
            // rebuild the same instant.
            IssueLocalDto(it.id, it.version, it.cid, it.key, it.dateDisplayName, it.date?.time, it.profileId)
        },
        maxBackIssues = entity.maxBackIssues,
        pagesCount = entity.pagesCount,
        newspaper = entity.newspaper.let {
            // The entity side names this property mastheads; it fills the row's single masthead
            // column pair.
            IssueNewspaperLocalDto(
                it.culture, it.enableSmart, it.imageBackgroundColor, it.isoLanguage, it.name,
                MastheadLocalDto(it.mastheads.colorImage, it.mastheads.whiteImage)
            )
        },
        subscriptionsInfo = entity.subscriptionsInfo.let {
            IssueSubscriptionLocalDto(it.basicPrice, it.isFreeContent, it.requiredAuthenticatedUser, it.singleIssuePrice)
        },
        slugs = IssueSlugsLocalDto(entity.slugs.country, entity.slugs.newspaper),
        thumbnailUrl = entity.thumbnailUrl,
    )
}
