/*
 * Gson-serialized language aggregate options: optional included codes, a required sort, and expand
 * defaulting to true.
 */
package booksearch

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesLanguage(
    @SerializedName("include")
    private val include: List<String>? = null,
    @SerializedName("sort")
    private val sort: String,
    @SerializedName("expand")
    private val expand: Boolean = true,
)
