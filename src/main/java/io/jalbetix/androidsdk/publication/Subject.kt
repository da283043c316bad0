/*
 * Holds a subject entry: a required localized name plus an optional sort key, code, scheme and
 * links.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Subject(
    val name: LocalizedString,
    val sortAs: String?,
    val code: String?,
    val scheme: String?,
    val links: List<Link>?,
)
