/*
 * Top-level Gson wrapper for recommendations, where each item wraps a publication.
 */
package app.library.dto

import com.google.gson.annotations.SerializedName

data class RecommendedResponseDto(
    @SerializedName("items") val items: List<RecommendedItemDto>
)
