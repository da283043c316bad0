/*
 * Mutable JSON record pairing a spine item href with a blob path and length.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Blob(
    var spineItemHref: String? = null,
    var blobPath: String? = null,
    var blobLength: Int? = 0
)
