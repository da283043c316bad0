/*
 * Gson-serialized aggregates section of a search request, with optional language and category
 * options; the nested factory builds a filled-in instance.
 */
package booksearch

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesRequest(
    @SerializedName("language")
    private val language: BookSearchAggregatesLanguage? = null,
    @SerializedName("category")
    private val category: BookSearchAggregatesCategory? = null,
) {
    object BookSearchAggregatesRequestFactory {
        /**
         * Both options sort by "alpha", and parentId, null by default, goes only into the category
         * options.
         */
        fun create(parentId: Int? = null): BookSearchAggregatesRequest =
            BookSearchAggregatesRequest(
                category = BookSearchAggregatesCategory(sort = "alpha", parentId = parentId),
                language = BookSearchAggregatesLanguage(sort = "alpha")
            )
    }
}
