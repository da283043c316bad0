/*
 * Converts a Publication2 into a PublicationEntity and back, field by field. map wraps the latest
 * issue, masthead and publisher in entity types, picks the publication type by name and splits the
 * string lists. convert reverses each step and joins the lists back into strings with the same
 * separators.
 */
package app.mapping2

import app.convert2.Converter
import types.Typed
import app.masthead.MastheadEntity
import app.masthead.local.MastheadLocalDto
import app.publication.LatestIssue
import app.publication.Publication2
import app.publication.Publisher
import app.publication2.PublicationEntity
import app.publication2.PublicationLatestIssueEntity
import app.publication2.PublicationPublisherEntity
import app.publication2.PublicationType
import java.util.Date

class ArticleMapper : Converter<Publication2, PublicationEntity>() {

    override fun map(from: Publication2): PublicationEntity {

        // A null latestIssue stays null; otherwise the seven fields are copied in the same order
        // convert reads them back.
        val mappingEntity = from.latestIssue?.let {
            // issueDate holds epoch milliseconds, and convert reads it back through Date.time.
            PublicationLatestIssueEntity(it.id,
                it.cid,
                it.key,
                it.issueDate?.let { date -> Date(date) },
                it.version,
                it.pageHeight,
                it.pageWidth)
        }

        val mastheadEntity = from.masthead?.let { MastheadEntity(it.colorImage, it.whiteImage) }

        // Only values that are Typed can match, and case is ignored; an unmatched from.type
        // becomes NEWSPAPER, so convert then returns NEWSPAPER's type string instead of the
        // original text.
        val pubType = PublicationType.values().firstOrNull { it is Typed && it.type.equals(from.type, true) } ?: PublicationType.NEWSPAPER
        // Comma lists are split plainly, so a name containing a comma comes back as two names.
        // Categories drop empty pieces because convert wraps them in "|": [3, 7] becomes "|3|7|",
        // which splits to "", "3", "7", "" and returns [3, 7]. A non-numeric piece throws
        // NumberFormatException.
        return PublicationEntity(from.id,
            from.cid,
            pubType,
            from.name,
            from.displayName,
            from.issn,
            from.alternateNames?.split(","),
            from.slug,
            from.language,
            from.isSupplement,
            from.isFree,
            from.isSmart,
            from.isVirtual,
            mastheadEntity,
            from.categories?.split("|")?.filter { it.isNotEmpty() }?.map { it.toLong() },
            from.countries?.split(","),
            from.rank,
            mappingEntity,
            from.displayNameLang,
            from.countrySlug,
            from.shortDescription,
            from.shortDescriptionLang,
            from.fullDescription,
            from.fullDescriptionLang,
            from.prn,
            from.publisher?.let { PublicationPublisherEntity(it.id, it.name) },
            from.maxBackIssues,
            from.media,
            thumbnailUrl = from.thumbnailUrl)
    }

    /**
     * The latest issue's date goes back to epoch milliseconds through Date.time, and lists are
     * joined with the separators that map splits on.
     */
    override fun convert(to: PublicationEntity): Publication2 {
        val latestIssue = to.latestIssue?.let {
            LatestIssue(it.id,
                it.cid,
                it.key,
                it.issueDate?.time,
                it.version,
                it.pageHeight,
                it.pageWidth)
        }

        return Publication2(to.id,
            to.cid,
            to.type.type,
            to.name,
            to.displayName,
            to.issn,
            to.alternateNames?.joinToString(","),
            to.slug,
            to.language,
            to.isSupplement,
            to.isFree,
            to.isSmart,
            to.isVirtual,
            to.mastheads?.let {
                MastheadLocalDto(it.colorImage, it.whiteImage)
            },
            to.categories?.joinToString(separator = "|", prefix = "|", postfix = "|"),
            to.countries?.joinToString(","),
            to.rank,
            latestIssue,
            to.displayNameLang,
            to.countrySlug,
            to.shortDescription,
            to.shortDescriptionLang,
            to.fullDescription,
            to.fullDescriptionLang,
            to.prn,
            to.publisher?.let { Publisher(it.id, it.name) },
            to.maxBackIssues,
            to.media,
            to.thumbnailUrl)
    }
}
