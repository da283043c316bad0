/*
 * Top-level Gson wrapper whose items list holds publication records.
 */
package app.library.dto

import com.google.gson.annotations.SerializedName

data class PublicationsResponseDto(
    @SerializedName("items") val items: List<PublicationItemDto>
)
