/*
 * Gson model of a favorite entry, read from the uppercase keys CID, Title and Slug.
 */
package app.library.dto

import app.favorites.FavoriteEntity
import com.google.gson.annotations.SerializedName

data class FavoriteDto(
    @SerializedName("CID") val cid: String,
    @SerializedName("Title") val title: String,
    @SerializedName("Slug") val slug: String,
) {
    /**
     * Only the cid is carried into the entity; title and slug are dropped.
     */
    fun toFavorite() = FavoriteEntity(cid)
}
