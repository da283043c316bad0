/*
 * LocalizedString subtype carrying exactly one non-null string value.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NonLocalized(
    val value: String,
) : LocalizedString()
