/*
 * Gson model of one result group: optional id, book headers and continuation token, each null when
 * absent.
 */
package booksearch

import app.books2.BookHeader
import com.google.gson.annotations.SerializedName

data class BookSearchGroupsResponse(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("items")
    val items: List<BookHeader>? = null,
    @SerializedName("continuationToken")
    val continuationToken: String? = null,
)
