/*
 * Declares the books-category data source. It offers a Boolean flow, per-category title and item
 * lists exposed as MutableStateFlow, a suspending check for whether a books category is enabled,
 * and flows of sorting entries and top-level catalog filters.
 */
package app.categories;

import java.util.List;
import app.catalog.filter.CatalogTopLevelFilterEntity;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import app.publication2.PublicationTitle;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.Continuation;

import kotlin.Result;
public interface BooksCategoryRepository {
    Flow<Boolean> getBooks();

    MutableStateFlow<List<PublicationTitle>> getBooksByCategory(PublicationCategoryType.BooksCategory category);

    MutableStateFlow<List<Object>> getBooksCategoryFlow(PublicationCategoryType.BooksCategory category);

    /**
     * This is the Kotlin suspend shape: the answer arrives as a Result<Boolean> through the
     * continuation, and the Object return holds either that value or the coroutine-suspended
     * marker.
     */
    Object isBooksCategoryEnabled(PublicationCategoryType.BooksCategory booksCategory, Continuation<? super Result<Boolean>> continuation);

    Flow<List<PublicationCategoryEntity>> getBooksSorting();

    Flow<List<CatalogTopLevelFilterEntity>> getFilters();
}
