/*
 * Gson-serialized search request body; the filters are private and mostly default to null, leaving
 * size as the only required argument.
 */
package booksearch

import com.google.gson.annotations.SerializedName
import booksearch.Section2 as BookSearchFlag

data class BookSearchRequestDto(
    @SerializedName("query")
    private val query: String? = null,
    @SerializedName("language")
    private val language: List<String>? = null,
    @SerializedName("category")
    private val category: List<Int>? = null,
    @SerializedName("series")
    private val series: List<Int>? = null,
    @SerializedName("contributor")
    private val contributor: List<BookSearchContributorRequest>? = null,
    @SerializedName("hasCover")
    private val hasCover: Boolean? = null,
    @SerializedName("size")
    private val size: Int,
    @SerializedName("flag")
    private val flag: List<BookSearchFlag> = emptyList(),
    @SerializedName("groupBy")
    private val groupBy: String? = null,
    @SerializedName("aggregates")
    private val aggregates: BookSearchAggregatesRequest? = null,
    @SerializedName("publisher")
    private val publisher: List<Int>? = null,
)
