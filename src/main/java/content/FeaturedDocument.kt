/*
 * Holds a featured document as Gson reads it, with every field nullable, and converts it to the
 * ContentState.Document the app shows.
 */
package content

import app.content.ContentState
import app.content.Format
import com.google.gson.annotations.SerializedName

/**
 * The data of a featured document item.
 */
data class FeaturedDocument(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("readingDirection") val readingDirection: String?,
    @SerializedName("ownerId") val ownerId: Int?,
    @SerializedName("thumbnail") val thumbnail: ContentState.Document.Thumbnail?,
    @SerializedName("formats") val formats: List<Format>?,
) {
    /**
     * Rebuilt on each read. A missing id or title becomes an empty string and the other fields
     * pass through unchanged. Each format is mapped to its own content state, and absent formats
     * stay null.
     */
    val contentState: ContentState.Document
        get() = ContentState.Document(
            id.orEmpty(),
            title.orEmpty(),
            language,
            readingDirection,
            ownerId,
            thumbnail,
            formats?.map { it.contentState },
        )
}
