/*
 * Wraps one publication record with its own string id and type.
 */
package app.library.dto

import com.google.gson.annotations.SerializedName

data class RecommendedItemDto(
    @SerializedName("type") val type: String,
    @SerializedName("id") val id: String,
    @SerializedName("data") val data: PublicationItemDto,
)
