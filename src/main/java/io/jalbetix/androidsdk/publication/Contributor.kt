/*
 * Contributor record: required name, optional identifier, sortAs value, role strings and links.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Contributor(
    val name: LocalizedString,
    val identifier: String?,
    val sortAs: String?,
    val role: List<String>?,
    val links: List<Link>?
)
