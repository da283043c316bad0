/*
 * Metadata of a paged result: the total count and the search aggregates, each null when the
 * response omits it.
 */
package app.books2

import booksearch.BookSearchAggregatesResponse
import com.google.gson.annotations.SerializedName

data class PagedResultMetadata(
    @SerializedName("total")
    val total: Int? = null,

    @SerializedName("aggregates")
    val aggregates: BookSearchAggregatesResponse? = null
)
