/*
 * Gson-mapped search result; metadata and groups stay null when missing from the JSON.
 */
package booksearch

import com.google.gson.annotations.SerializedName

data class BookSearchResponse(
    @field:SerializedName("meta")
    val meta: BookSearchMetaResponse? = null,
    @SerializedName("groups")
    val groups: List<BookSearchGroupsResponse?>? = null
)
