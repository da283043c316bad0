/*
 * Gson model of one publication record, with nested masthead, latest-issue and publisher objects.
 * Both the plain publications response and each recommended item use it. Every property name
 * matches its JSON key except regionalEditions, which is read from otherRegionalEditions.
 */
package app.library.dto

import app.masthead2.MastheadDto
import com.google.gson.annotations.SerializedName

/**
 * Only id, cid, type and the four Boolean flags are non-nullable; every other property is nullable
 * and stays null when its key is absent. Supplements and regional editions are typed as lists of
 * Any, so Gson fills them with its generic maps, strings and numbers rather than typed objects.
 * Categories arrive as Long values.
 */
data class PublicationItemDto(
    @SerializedName("id") val id: Long,
    @SerializedName("supplements") val supplements: List<Any>?,
    @SerializedName("otherRegionalEditions") val regionalEditions: List<Any>?,
    @SerializedName("cid") val cid: String,
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String?,
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("issn") val issn: String?,
    @SerializedName("alternateNames") val alternateNames: List<String>?,
    @SerializedName("slug") val slug: String?,
    @SerializedName("language") val language: String?,

    // === Flags ===
    @SerializedName("isSupplement") val isSupplement: Boolean,
    @SerializedName("isFree") val isFree: Boolean,
    @SerializedName("isSmart") val isSmart: Boolean,
    @SerializedName("isVirtual") val isVirtual: Boolean,

    @SerializedName("mastheads") val mastheads: MastheadDto?,
    @SerializedName("categories") val categories: List<Long>?,
    @SerializedName("countries") val countries: List<String>?,
    @SerializedName("rank") val rank: Long?,
    @SerializedName("latestIssue") val latestIssue: PublicationLatestIssueDto?,
    @SerializedName("displayNameLang") val displayNameLang: String?,
    @SerializedName("countrySlug") val countrySlug: String?,
    @SerializedName("shortDescription") val shortDescription: String?,
    @SerializedName("shortDescriptionLang") val shortDescriptionLang: String?,
    @SerializedName("fullDescription") val fullDescription: String?,
    @SerializedName("fullDescriptionLang") val fullDescriptionLang: String?,
    @SerializedName("prn") val prn: String?,
    @SerializedName("publisher") val publisher: PublicationPublisherDto?,
    @SerializedName("maxBackIssues") val maxBackIssues: Int?,
    @SerializedName("media") val media: String?
)
