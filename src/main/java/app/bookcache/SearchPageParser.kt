/*
 * Converts a book search response into books grouped by category, plus the category and language
 * aggregates. Groups are named by looking up the matching category aggregate in the response meta.
 */
package app.bookcache

import app.books2.BooksAggregates
import app.books2.BooksByCategory
import app.books2.BooksByCategoryWithAggregates
import app.books2.Category
import app.cleanup.GsonProvider
import booksearch.BookSearchResponse
import catalog.Language
import com.google.gson.JsonElement

class SearchPageParser(
        private val repository: BooksRepository
) : Function1<JsonElement, BooksByCategoryWithAggregates> {
    @Suppress("MapGetWithNotNullAssertionOperator")
    override fun invoke(json: JsonElement): BooksByCategoryWithAggregates {
        val response = if (json.isJsonObject) {
            GsonProvider.gson.fromJson(json, BookSearchResponse::class.java)
        } else {
            null
        }

        val responseGroups = response?.groups
        var booksByCategories: List<BooksByCategory>

        // A non-object reply or a response without groups yields no categories and no aggregates.
        if (response == null || responseGroups == null) {
            return BooksByCategoryWithAggregates(emptyList(), null)
        }

        val categoryAggregateCounts = response.meta?.aggregates?.category

        // Keeps only groups with an id and at least one book; each group's category id and name
        // come from the first category aggregate with the same id, and stay null when none
        // matches.
        booksByCategories = responseGroups.filterNotNull()
                .filter { group -> group.id != null && group.items?.isNotEmpty() == true }
                .map { group ->
                    BooksByCategory(
                            Category(
                                    id = categoryAggregateCounts?.firstOrNull { categoryAggregate -> categoryAggregate.id == group.id }?.data?.id,
                                    name = categoryAggregateCounts?.firstOrNull { categoryAggregate -> categoryAggregate.id == group.id }?.data?.name
                            ),
                            group.items ?: emptyList(),
                            group.continuationToken
                    )
                }

        var aggregates: BooksAggregates? = null
        // Aggregates stay null unless meta carries them; for example, a category aggregate with id
        // 5 and count 12 becomes Category(5, name, slug, 12).
        response.meta?.aggregates?.let {
            aggregates = BooksAggregates(
                    category = it.category?.map { bookAggregate -> Category(bookAggregate.id, bookAggregate.data.name, bookAggregate.data.slug, bookAggregate.count) },
                    language = it.language?.map { bookAggregate -> Language(bookAggregate.count, bookAggregate.data.name, bookAggregate.data.code) }
            )
        }
        return BooksByCategoryWithAggregates(booksByCategories, aggregates)
    }
}
