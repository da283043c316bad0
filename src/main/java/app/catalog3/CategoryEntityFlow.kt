/*
 * Turns each emission of an upstream flow into one fixed featured-books category entity, so the
 * catalog gets a books section entry that reappears whenever the books data changes.
 */
package app.catalog3

import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CategoryEntityFlow(
    private val upstream: Flow<*>,
    private val catalog: PublicationsCatalogUseCaseImpl,
) : Flow<PublicationCategoryEntity> {
    override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity>) {
        // The upstream value is discarded and only its arrival matters; the title string is
        // resolved again on every emission.
        upstream.collect { _ ->
            collector.emit(
                PublicationCategoryEntity(
                    type = PublicationCategoryType.BooksCategory.create(
                        BooksCategoryApiParams.CategoryType.FEATURED
                    ),
                    title = catalog.stringProvider.resolveString(R.string.books),
                )
            )
        }
    }
}
