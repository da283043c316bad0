/*
 * Gson model of a category's id, slug and name, with an optional private parent of the same type,
 * so entries can nest.
 */
package booksearch

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesCategoryDataResponse(
    @SerializedName("id") var id: Int,
    @SerializedName("slug") var slug: String,
    @SerializedName("name") var name: String,
    @SerializedName("parent") private var parent: BookSearchAggregatesCategoryDataResponse? = null,
)
