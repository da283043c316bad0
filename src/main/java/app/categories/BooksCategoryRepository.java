package app.categories;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.Continuation;
import l10.e0_2;
import l10.h0_2;

import kotlin.Result;
/**
 * getBooksByCategory and getBooksCategoryFlow take the same category type; isBooksCategoryEnabled
 * answers with Result<Boolean>.
 */
public interface BooksCategoryRepository {
    l10.b_2 getBooks();

    h0_2 getBooksByCategory(PublicationCategoryType.BooksCategory category);

    h0_2 getBooksCategoryFlow(PublicationCategoryType.BooksCategory category);

    Object isBooksCategoryEnabled(PublicationCategoryType.BooksCategory booksCategory, Continuation<? super Result<Boolean>> continuation);

    e0_2 getBooksSorting();

    l10.b_2 getFilters();
}
