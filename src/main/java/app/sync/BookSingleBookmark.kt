package app.sync

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * pageLabel and createdAt are private but still serialized, compared by equals and printed by
 * toString.
 */
data class BookSingleBookmark(
    @SerializedName(value = "title")
    val title: String,
    @SerializedName(value = "text")
    val text: String,
    @SerializedName(value = "pageLabel")
    private val pageLabel: String = "",
    @SerializedName(value = "createdAt")
    private val createdAt: Date,
    @SerializedName(value = "startLocation")
    val startLocation: BookSingleLocation,
    @SerializedName(value = "endLocation")
    val endLocation: BookSingleLocation,
)
