/*
 * Sealed set of book groupings. Each holds its books, an optional title and a newspaper filter.
 * Subclasses add the contributor, category, series or configuration source they group by.
 */
package app.books2

import app.branding.DalraVanConfigurationItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter

sealed class BookGroup(val books: List<Book>, val title: String?, val filter: NewspaperFilter) {
    class UnlabeledGroup(books: List<Book>, title: String?, filter: NewspaperFilter) : BookGroup(books, title, filter)
    /**
     * Here and in CategoryGroup the continuation token is passed into the title slot, so title
     * holds the token.
     */
    class ContributorGroup(val contributor: BookContributor, books: List<Book>, continuationToken: String?, filter: NewspaperFilter) : BookGroup(books, continuationToken, filter)
    class CategoryGroup(val category: Category, books: List<Book>, continuationToken: String?, filter: NewspaperFilter) : BookGroup(books, continuationToken, filter)
    class SeriesGroup(val series: BookSeries, books: List<Book>, title: String?, filter: NewspaperFilter) : BookGroup(books, title, filter)
    class DefaultGroup(books: List<Book>, title: String?, filter: NewspaperFilter) : BookGroup(books,title, filter)
    class FallbackGroup(books: List<Book>, title: String?, filter: NewspaperFilter) : BookGroup(books,title, filter)
    /**
     * A source group starts with no books, no title and the filter from createAllFilter.
     */
    class SourceGroup(val source: DalraVanConfigurationItem) : BookGroup(listOf(),null, createAllFilter())
    class CategoryBooksGroup(val category: Category, categoryBooks: List<Book>, title: String?, filter: NewspaperFilter) : BookGroup(categoryBooks,title,filter)
}
