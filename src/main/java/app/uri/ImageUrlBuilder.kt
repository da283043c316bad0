/*
 * Builds image and page URLs by parsing a base string and appending query parameters with a Uri
 * builder.
 */
package app.uri

import android.net.Uri

fun String?.buildImageUrl(height: Int? = null, timeStamp: String?): String? {
    if (this == null || isBlank()) return null
    if (timeStamp.isNullOrBlank()) return null
    // The timestamp is joined as raw text before parsing, e.g. base "a/" and "5" give
    // "a/5?height=90&encoding=png".
    val builder = Uri.parse(this + timeStamp).buildUpon()
    // Falls back to a height of 90 when none is given
    val params =
        if (height != null) builder.appendQueryParameter("height", height.toString())
        else builder.appendQueryParameter("height", "90")
    builder.appendQueryParameter("encoding", "png")

    return params.toString()
}

fun String?.buildPageUrl(key: String, page: Int?): String? {
    // Unlike buildImageUrl, a blank base is still parsed.
    if (this == null) return null

    val builder = Uri.parse(this).buildUpon()
    builder.appendQueryParameter("file", key)
    page?.let { builder.appendQueryParameter("page", it.toString()) }
    return builder.toString()
}
