/*
 * Gson model of one category aggregate bucket: its id, a count and the category data.
 */
package booksearch

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesCategoryResponse(
    @SerializedName("id") var id: Int,
    @SerializedName("count") var count: Int,
    @SerializedName("data") var data: BookSearchAggregatesCategoryDataResponse,
)
