package app.content

import com.google.gson.annotations.SerializedName

/**
 * One downloadable form of a featured document, as the featured-content service sends it.
 */
data class Format(
    @SerializedName("contentType") val mimeType: String?,
    @SerializedName("contentId") val contentId: String?,
    @SerializedName("contentLength") val contentLength: Int?,
    @SerializedName("pages") val pages: List<ContentState.Document.Format.Page>?,
) {
    val contentState: ContentState.Document.Format
        get() = ContentState.Document.Format(mimeType, contentId, contentLength, pages)
}
