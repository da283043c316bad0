/*
 * Gson maps a featured publication item onto this class. Every field is nullable, so a key missing
 * from the JSON leaves its field null. contentState hands the same values on as a
 * ContentState.Publication.
 */
package publication

import app.content.ContentState
import com.google.gson.annotations.SerializedName

/**
 * The data of a featured publication item.
 */
data class FeaturedPublication(
    @SerializedName("id") val id: Int?,
    @SerializedName("cid") val cid: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("displayNameLang") val displayNameLang: String?,
    @SerializedName("slug") val slug: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("isSupplement") val isSupplement: Boolean?,
    @SerializedName("isFree") val isFree: Boolean?,
    @SerializedName("isSmart") val isSmart: Boolean?,
    @SerializedName("rank") val rank: Int?,
    @SerializedName("latestIssue") val latestIssue: ContentState.Publication.LatestIssue?,
    @SerializedName("categories") val categories: List<Int>?,
    @SerializedName("countries") val countries: List<String>?,
) {
    /**
     * Built anew on each read. It passes the fourteen fields by position, so their order must
     * match ContentState.Publication's parameters.
     */
    val contentState: ContentState.Publication
        get() = ContentState.Publication(
            id, cid, type, displayName, displayNameLang, slug, language, isSupplement, isFree,
            isSmart, rank, latestIssue, categories, countries,
        )
}
