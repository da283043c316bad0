/*
 * Holds one reading position in a book as six required, non-null fields. The SerializedName keys
 * for Gson match the JSON names that BookPositionJsonAdapter uses for Moshi.
 */
package com.evsanor.pressreader.android.core.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookPosition(
    @SerializedName("href")
    val href: String,
    @SerializedName("partialCfi")
    val partialCfi: String,
    @SerializedName("position")
    val position: Int,
    @SerializedName("relativePosition")
    val relativePosition: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("deviceName")
    val deviceName: String
)
