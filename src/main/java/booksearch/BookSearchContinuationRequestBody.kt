/*
 * Internal Gson request body carrying a required continuation token and size.
 */
package booksearch

import com.google.gson.annotations.SerializedName

internal data class BookSearchContinuationRequestBody(
    @SerializedName("continuationToken")
    private val continuationToken: String,
    @SerializedName("size")
    private val size: Int,
)
