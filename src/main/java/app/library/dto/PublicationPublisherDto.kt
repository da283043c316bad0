/*
 * Gson model of a publication's publisher, nested in PublicationItemDto.
 */
package app.library.dto

import com.google.gson.annotations.SerializedName

data class PublicationPublisherDto(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String?,
)
