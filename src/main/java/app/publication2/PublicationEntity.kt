/*
 * Holds one publication's catalog record as an immutable value, with nested latest-issue,
 * publisher and masthead data. Only id, cid, type and the four boolean flags are non-null, so
 * readers must handle every other field being absent. As a data class, it compares all fields for
 * equality.
 */
package app.publication2

import app.masthead.MastheadEntity

data class PublicationEntity(
    val id: Long,
    val cid: String,
    val type: PublicationType,
    val name: String?,
    val displayName: String?,
    val issn: String?,
    val alternateNames: List<String>?,
    val slug: String?,
    val language: String?,
    val isSupplement: Boolean,
    val isFree: Boolean,
    val isSmart: Boolean,
    val isVirtual: Boolean,
    val mastheads: MastheadEntity?,
    val categories: List<Long>?,
    val countries: List<String>?,
    val rank: Long?,
    val latestIssue: PublicationLatestIssueEntity?,
    val displayNameLang: String?,
    val countrySlug: String?,
    val shortDescription: String?,
    val shortDescriptionLang: String?,
    val fullDescription: String?,
    val fullDescriptionLang: String?,
    val prn: String?,
    val publisher: PublicationPublisherEntity?,
    val maxBackIssues: Int?,
    val media: String?,
    val thumbnailUrl: String?
) : PublicationItem
