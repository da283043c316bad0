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

    /**
     * A null sponsor stays null. Both masthead variants go through the same image service call
     * with the same arguments, so they differ only by source image.
     */
    override fun map(from: IssueInfoDto): IssueInfoEntity {
        val ds = catalogResourcesRemoteDataSource
        val newspaper = from.newspaper
        val masthead = newspaper.masthead
        return IssueInfoEntity(
            category = from.category.toEntity(),
            sponsor = from.sponsor?.toSponsor(),
            myNewspaper = from.isMyNewspaper,
            issueCode = from.issue.toEntity(),
            maxBackIssues = from.maxBackIssues,
            pagesCount = from.pagesCount,
            newspaper = IssueNewspaperEntity(
                productCode = newspaper.productCode,
                title = newspaper.title,
                description = newspaper.description,
                country = newspaper.country,
                language = newspaper.language,
                masthead = MastheadEntity(
                    colorImage = (ds.imageUrl.value as String?).buildImageUrl(
                        timeStamp = masthead.colorImage,
                    ),
                    whiteImage = (ds.imageUrl.value as String?).buildImageUrl(
                        timeStamp = masthead.whiteImage,
                    )
                )
            ),
            subscriptionInfo = from.subscriptionsInfo.toEntity(),
            slugs = from.slugs.toEntity(),
            cover = (ds.link.value as String?).buildPageUrl(from.issue.code, null)
        )
    }
}
