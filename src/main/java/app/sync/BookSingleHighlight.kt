/*
 * Maps one highlight to JSON: id, title, text, page label, start and end BookSingleLocation, a
 * color string and creation date. Title and page label are private, so outside this class only
 * serialization reads them.
 */
package app.sync

import com.google.gson.annotations.SerializedName

import java.util.Date

data class BookSingleHighlight(
    @SerializedName(value = "id")
    val id: String,
    @SerializedName(value = "title")
    private val title: String,
    @SerializedName(value = "text")
    val text: String,
    @SerializedName(value = "pageLabel")
    private val pageLabel: String,
    @SerializedName(value = "start")
    val start: BookSingleLocation,
    @SerializedName(value = "end")
    val end: BookSingleLocation,
    @SerializedName(value = "color")
    val color: String,
    @SerializedName(value = "createdAt")
    val createdAt: Date
)
