package app.catalog

import app.book.repository.DefaultBooksRepository
import app.books2.BooksByCategory
import app.books2.BooksByCategoryWithAggregates
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable

/** Reads the book categories the repository cached from the last grouped search (empty when none). */
class BooksCacheCallable(private val repository: DefaultBooksRepository) : Callable<List<BooksByCategory>> {
    override fun call(): List<BooksByCategory> = repository.cachedCategories ?: emptyList()
}

/** Stores the categories of a grouped search of [size] books per category in the repository's cache. */
class BooksCacheWriter(private val size: Int, private val repository: DefaultBooksRepository) :
    Consumer<BooksByCategoryWithAggregates> {
    override fun accept(result: BooksByCategoryWithAggregates) {
        if (result.booksByCategory.isNotEmpty() && size > 0) repository.cachedCategories = result.booksByCategory
    }
}
