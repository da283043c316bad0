/*
 * Gson model for one page-list entry: its resource href, type, title and location.
 */
package app.archive

import com.google.gson.annotations.SerializedName

data class PageListPosition(
    @SerializedName("href")
    val href: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("locations")
    val locations: PositionLocation
)
