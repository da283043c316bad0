/*
 * Maps one reading position to JSON: resource href, partial CFI, absolute and relative positions,
 * a type string and a device name, all required and non-null.
 */
package app.sync

import com.google.gson.annotations.SerializedName

data class BookPosition(
    @SerializedName(value = "href")
    val href: String,
    @SerializedName(value = "partialCfi")
    val partialCfi: String,
    @SerializedName(value = "position")
    val position: Int,
    @SerializedName(value = "relativePosition")
    val relativePosition: Int,
    @SerializedName(value = "type")
    val type: String,
    @SerializedName(value = "deviceName")
    val deviceName: String
)
