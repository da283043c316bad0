package app.books2

import com.google.gson.annotations.SerializedName

/**
 * One page of a books search: its books, the search metadata (total, aggregates) and the token
 * that continues the search, null on the last page. Parsed with Gson.
 */
class BookPagedResult @JvmOverloads constructor(
    items: List<Book>? = null,
    @SerializedName("meta") val meta: PagedResultMetadata? = null,
    @SerializedName("continuationToken") val continuationToken: String? = null
) {
    @SerializedName("items")
    val items: List<Book> = items ?: emptyList()

    /** The items, empty when the page had none. */
    val itemsOrEmpty: List<Book> get() = items

    fun isEmpty(): Boolean = items.isEmpty()
}
