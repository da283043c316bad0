/*
 * JSON record giving a base path and the list of Blob entries.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlobData(
    var basePath: String? = "",
    var blobs: List<Blob>? = null
)
