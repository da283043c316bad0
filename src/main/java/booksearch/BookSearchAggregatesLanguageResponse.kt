/*
 * Gson model of one language aggregate bucket; the id is private, exposing only the count and
 * data.
 */
package booksearch

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesLanguageResponse(
    @SerializedName("id")
    private var id: String,
    @SerializedName("count")
    var count: Int,
    @SerializedName("data")
    var data: BookSearchAggregatesLanguageDataResponse,
)
