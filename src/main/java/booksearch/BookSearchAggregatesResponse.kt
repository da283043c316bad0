/*
 * Gson model of the aggregates in a search response, with converters that flatten category and
 * language buckets into the app's Category and Language types.
 */
package booksearch

import app.books2.Category as BookSearchCategory
import catalog.Language
import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesResponse(
    @SerializedName("category")
    val category: List<BookSearchAggregatesCategoryResponse>? = null,
    @SerializedName("language")
    val language: List<BookSearchAggregatesLanguageResponse>? = null,
) {

    /**
     * A null or empty category list yields an empty list; otherwise each bucket becomes a Category
     * of its data's id, name and slug plus the bucket count.
     */
    fun toCategories(): List<BookSearchCategory> =
        if (category.isNullOrEmpty()) {
            emptyList()
        } else {
            category.map {
                BookSearchCategory(
                    it.data.id,
                    it.data.name,
                    it.data.slug,
                    it.count,
                )
            }
        }

    /**
     * Each language bucket becomes a Language of count, name and code; the bucket id and alpha2
     * are dropped.
     */
    fun toLanguages(): List<Language> =
        if (language.isNullOrEmpty()) {
            emptyList()
        } else {
            language.map {
                Language(
                    it.count,
                    it.data.name,
                    it.data.code,
                )
            }
        }
}
