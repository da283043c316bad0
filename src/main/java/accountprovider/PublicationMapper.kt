/*
 * Converts a stored IssueInfoEntity into an IssueInfoItem by rebuilding each nested part
 * (category, sponsor, issue, newspaper with its mastheads, slugs) as the matching item type and
 * copying the scalar fields across. The mapping lives in the companion object so callers can use
 * it without a mapper instance, and the serializer override simply forwards to it. The only
 * derived field is the combined country and language title.
 */
package accountprovider

import app.download.state.IssueInfoEntity
import issue.IssueInfoCategoryItem
import issue.IssueInfoItem
import issue.IssueItem
import issue.IssueNewspaperItem
import issue.IssueSlugsItem
import issue.IssueSponsorItem
import app.masthead.item.MastheadItem
import app.mapping.AbstractSerializer
import java.util.Locale
import java.util.regex.Pattern

class PublicationMapper : AbstractSerializer<IssueInfoEntity, IssueInfoItem>(0) {

    companion object {
        fun map(from: IssueInfoEntity) = IssueInfoItem(
            category = from.category.run {
                IssueInfoCategoryItem(categoryId, name, type)
            },
            sponsor = from.sponsor?.run {
                IssueSponsorItem(name, logoUrl, broughtBy)
            },
            issue = from.issue.run {
                IssueItem(id, version, cid, key, dateDisplayName, date, profileId)
            },
            newspaper = from.newspaper.run {
                IssueNewspaperItem(
                    culture,
                    name.orEmpty(),
                    mastheads.run {
                        MastheadItem(colorImage, whiteImage)
                    })
            },
            slugs = from.slugs.run {
                IssueSlugsItem(country, newspaper)
            },
            // Category name without bracketed parts, followed by the newspaper's language if known.
            countryLanguageTitle = buildString {
                // The lazy pattern drops every bracketed segment on its own, so "Canada [EN] [x]"
                // becomes "Canada" after trimming instead of losing the text between brackets.
                append(from.category.name.replace(Pattern.compile("\\[.*?]").toRegex(), "").trim())
                // With no ISO language the title is just the cleaned category name; otherwise "fr"
                // appends " | French" when the default locale is English.
                from.newspaper.isoLanguage?.apply {
                    append(" | ${Locale(this).displayLanguage}")
                }
            },
            pagesCount = from.pagesCount,
            thumbnailUrl = from.thumbnailUrl,
            isMyNewspaper = from.isMyNewspaper,
            maxBackIssues = from.maxBackIssues
        )
    }

    override fun map(from: IssueInfoEntity) = Companion.map(from)
}
