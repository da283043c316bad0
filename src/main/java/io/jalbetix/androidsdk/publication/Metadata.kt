package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

/** The metadata object of a publication manifest; only [title] is required. */
@JsonClass(generateAdapter = true)
data class Metadata(
    val title: LocalizedString,
    val subtitle: LocalizedString? = null,
    val identifier: String? = null,
    val type: String? = null,
    val published: String? = null,
    val modified: String? = null,
    val language: List<String>? = null,
    val sortAs: String? = null,
    val author: List<Contributor>? = null,
    val translator: List<Contributor>? = null,
    val editor: List<Contributor>? = null,
    val artist: List<Contributor>? = null,
    val illustrator: List<Contributor>? = null,
    val letterer: List<Contributor>? = null,
    val penciler: List<Contributor>? = null,
    val colorist: List<Contributor>? = null,
    val inker: List<Contributor>? = null,
    val narrator: List<Contributor>? = null,
    val contributor: List<Contributor>? = null,
    val publisher: List<Contributor>? = null,
    val imprint: List<Contributor>? = null,
    val subject: List<Subject>? = null,
    val readingProgression: String? = null,
    val description: String? = null,
    val duration: Float? = null,
    val numberOfPages: Int? = null,
    val abridged: Boolean? = null,
    val belongsTo: BelongsTo? = null,
    val presentation: Presentation? = null,
)
