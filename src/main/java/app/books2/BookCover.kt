package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A book's cover image; the preview url is the configuration's base url followed by imageId.
 */
data class BookCover(
    @SerializedName("imageId")
    val imageId: String? = null
) : Serializable
