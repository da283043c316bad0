/*
 * Gson-serialized category aggregate options: optional included ids, a required sort, expand
 * defaulting to true, and a nullable parentId with no default.
 */
package booksearch

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesCategory(
    @SerializedName("include")
    private val include: List<Int>? = null,
    @SerializedName("sort")
    private val sort: String,
    @SerializedName("expand")
    private val expand: Boolean = true,
    @SerializedName("parentId")
    private val parentId: Int?,
)
