/*
 * Wraps a map of string entries as a LocalizedString subtype.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Localized(
    val entries: Map<String, String>
) : LocalizedString() {
}
