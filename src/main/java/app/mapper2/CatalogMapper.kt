/*
 * Converts a catalog publication DTO into a PublicationEntity, copying most fields as they are and
 * deriving the rest. The latest issue is built first because its cid also feeds the thumbnail URL.
 * Masthead and thumbnail URLs come from helpers on the injected ItemInfo. A type that matches no
 * Typed constant falls back to NEWSPAPER.
 */
package app.mapper2

import app.providers.ItemInfo
import app.publication2.PublicationEntity
import app.publication2.PublicationLatestIssueEntity
import app.publication2.PublicationPublisherEntity
import app.publication2.PublicationType
import app.uri.buildImageUrl
import app.uri.buildPageUrl
import app.library.dto.PublicationItemDto
import app.mapping.AbstractSerializer
import app.masthead.MastheadEntity
import types.Typed
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class CatalogMapper(
    private val catalogResourcesRemoteDataSource: ItemInfo
) : AbstractSerializer<PublicationItemDto, PublicationEntity>(0) {

    override fun map(from: PublicationItemDto): PublicationEntity {
        val f = from
        // Null when the DTO has no latest issue, which also leaves thumbnailUrl null below.
        val latestIssue = f.latestIssue?.let {
            val cid = it.cid
            val id = it.id
            val key = it.key
            // Tries the ISO timestamp first, then a compact UTC date
            val date = it.issueDate?.let {
                // A null issueDate skips both patterns and leaves date null. A string that does
                // not fit this pattern throws ParseException, which is caught as null so the
                // compact pattern is tried next.
                try {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).parse(it)
                } catch (e: ParseException) {
                    null
                } ?: with(SimpleDateFormat("yyyyMMdd", Locale.US)) {
                    // The compact pattern is read in UTC, so a yyyyMMdd value gives midnight UTC
                    // of that day.
                    timeZone = TimeZone.getTimeZone("UTC")
                    try {
                        parse(it)
                    } catch (e: ParseException) {
                        // Only a failure of both patterns is logged, and the date is then null.
                        logging.Logger.e(e);
                        null
                    }
                }
            }
            val version = it.version
            val article = it.firstPage
            // Height and width come from the first page and are null when the issue has no first
            // page.
            val height = article?.height
            val width = article?.width
            PublicationLatestIssueEntity(
                id, cid, key, date, version, height, width
            )
        }
        // Both masthead URLs use the same height and differ only in the color or white image id.
        // thumbnailUrl is built from the link value and the latest issue's cid.
        return PublicationEntity(
            id = f.id,
            cid = f.cid,
            type = PublicationType.values().firstOrNull {
                // Only enum constants that implement Typed can match, compared ignoring case; a
                // null or unmatched type gives NEWSPAPER.
                it is Typed && it.type.equals(f.type, ignoreCase = true)
            }?: PublicationType.NEWSPAPER,
            name = f.name,
            displayName = f.displayName,
            issn = f.issn,
            alternateNames = f.alternateNames,
            slug = f.slug,
            language = f.language,
            isSupplement = f.isSupplement,
            isFree = f.isFree,
            isSmart = f.isSmart,
            isVirtual = f.isVirtual,
            mastheads = MastheadEntity(
                this.catalogResourcesRemoteDataSource.subtitle.buildImageUrl(
                    f.mastheads?.height,
                    f.mastheads?.colorImageId
                ),
                this.catalogResourcesRemoteDataSource.subtitle.buildImageUrl(
                    f.mastheads?.height,
                    f.mastheads?.whiteImageId
                )
            ),
            categories = f.categories,
            countries = f.countries,
            rank = f.rank,
            displayNameLang = f.displayNameLang,
            countrySlug = f.countrySlug,
            shortDescription = f.shortDescription,
            shortDescriptionLang = f.shortDescriptionLang,
            fullDescription = f.fullDescription,
            fullDescriptionLang = f.fullDescriptionLang,
            prn = f.prn,
            publisher = f.publisher?.let {
                // The publisher keeps only id and name, and is null when the DTO has none.
                PublicationPublisherEntity(
                    it.id,
                    it.name
                )
            },
            maxBackIssues = f.maxBackIssues,
            media = f.media,
            thumbnailUrl = latestIssue?.let {
                (this.catalogResourcesRemoteDataSource.link.value as String?).buildPageUrl(
                    it.cid,
                    null
                )
            },
            latestIssue = latestIssue
        )
    }
}
