package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

/**
 * Every field is nullable with a null default, so any key may be missing from the JSON and an
 * empty object still decodes.
 */
@JsonClass(generateAdapter = true)
data class Location(
    /** A fragment in the Resource the Locator Object refers to. */
    val fragments: List<String>? = null,
    /** Progression in the Resource expressed as a percentage (between 0 and 1). */
    val progression: Float? = null,
    /** Index in the reading order of the publication. */
    val position: Int? = null,
    /** Progression in the publication expressed as a percentage (between 0 and 1). */
    val totalProgression: Float? = null,
    val relativePosition: Int? = null,
    /** CFI of the locator to better restore the reading position. */
    val partialCfi: String? = null,
)
