/*
 * Gson model of a publication's latest issue, nested inside PublicationItemDto.
 */
package app.library.dto

import com.google.gson.annotations.SerializedName

/**
 * Id, cid and key are required. issueDate is kept as a raw string and is never parsed into a date.
 */
data class PublicationLatestIssueDto(
    @SerializedName("id") val id: Long,
    @SerializedName("cid") val cid: String,
    @SerializedName("key") val key: String,
    @SerializedName("issueDate") val issueDate: String?,
    @SerializedName("version") val version: Int?,
    @SerializedName("firstPage") val firstPage: LatestIssueFirstPageDto?,
)
