/*
 * Gson model of search metadata; total is private, so only aggregates is readable.
 */
package booksearch

import com.google.gson.annotations.SerializedName

data class BookSearchMetaResponse(
    @SerializedName("total")
    private val total: Int? = null,
    @SerializedName("aggregates")
    val aggregates: BookSearchAggregatesResponse? = null,
)
