/*
 * Converts an issue-detail DTO into the IssueInfoEntity used by download state, delegating nested
 * category, sponsor, issue, subscription and slug parts to to* helpers. The injected ItemInfo
 * supplies two base values: its imageUrl builds both masthead image URLs from the masthead's color
 * and white image ids, and its link builds the thumbnail page URL from the issue key.
 */
package app.catalog4

import app.uri.buildImageUrl
import app.uri.buildPageUrl
import app.providers.ItemInfo
import app.issue.IssueInfoDto
import app.masthead.MastheadEntity
import app.download.state.IssueInfoEntity
import app.download.state.IssueNewspaperEntity
import app.mapping.AbstractSerializer

class DetailMapper(
    private val catalogResourcesRemoteDataSource: ItemInfo,
) : AbstractSerializer<IssueInfoDto, IssueInfoEntity>() {

    override fun map(from: IssueInfoDto): IssueInfoEntity {
        val ds = catalogResourcesRemoteDataSource
        // The newspaper and its masthead are read once here so the nested entity below can take
        // its fields without repeated getter calls.
        val newspaper = from.getNewspaper()
        val masthead = newspaper.getMastheads()
        // A null sponsor stays null instead of being mapped. Each "as String?" cast lets a null
        // base value through to the URL builders but throws if the value holds a non-String. The
        // thumbnail is built with a null page, unlike ItemsMapper, which asks for page 1.
        return IssueInfoEntity(
            category = from.getCategory().toCategory(),
            sponsor = from.getSponsor()?.toSponsor(),
            isMyNewspaper = from.isMyNewspaper(),
            issue = from.getIssue().toIssue(),
            maxBackIssues = from.getMaxBackIssues(),
            pagesCount = from.getPagesCount(),
            newspaper = IssueNewspaperEntity(
                culture = newspaper.getCulture(),
                enableSmart = newspaper.isEnableSmart(),
                imageBackgroundColor = newspaper.getImageBackgroundColor(),
                isoLanguage = newspaper.getIsoLanguage(),
                name = newspaper.getName(),
                mastheads = MastheadEntity(
                    colorImage = (ds.imageUrl.value as String?).buildImageUrl(
                        timeStamp = masthead.colorImageId,
                    ),
                    whiteImage = (ds.imageUrl.value as String?).buildImageUrl(
                        timeStamp = masthead.whiteImageId,
                    )
                )
            ),
            subscriptionsInfo = from.getSubscriptionsInfo().toSubscription(),
            slugs = from.getSlugs().toSlugs(),
            thumbnailUrl = (ds.link.value as String?).buildPageUrl(from.getIssue().getKey(), null)
        )
    }
}
