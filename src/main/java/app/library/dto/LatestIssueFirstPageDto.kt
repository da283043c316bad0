/*
 * Holds the nullable width and height of an issue's first page, as parsed by Gson.
 */
package app.library.dto

import com.google.gson.annotations.SerializedName

data class LatestIssueFirstPageDto(
    @SerializedName("width") val width: Int?,
    @SerializedName("height") val height: Int?,
)
