package app.providers;

import app.publication.Category;
import app.publication.Publication2;

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;
import catalog.model.CatalogRootItemCategoryLocal;

/**
 * The fetch methods return Flow lists. The write methods take raw ArrayList, so element types are
 * not checked at compile time.
 */
public interface CategoryApi {
    Flow<List<Publication2>> fetchCategoriesByIds(List<String> categoryIds);

    Flow<List<Publication2>> fetchCategoriesWithParams(GeneralCategoryApiParams params);

    Flow<List<CatalogRootItemCategoryLocal>> fetchGeneralCategories();

    Flow<List<Category>> fetchRecentCategories();

    Object deleteCategories(ArrayList arrayList, DeleteCategoriesContinuation continuation);

    /**
     * Unlike the other write methods, this takes a ContinuationImpl, not its own continuation
     * class.
     */
    Object saveCategories(ArrayList arrayList, ContinuationImpl continuationImpl);

    /**
     * The order argument is passed apart from the list it applies to.
     */
    Object saveCategoryOrder(ArrayList arrayList, ay.b_2 order, SaveCategoryOrderContinuation continuation);

    Object updateCategories(ArrayList arrayList, UpdateCategoriesContinuation continuation);

    Flow<List<CatalogRootItemCategoryLocal>> fetchNewestCategories();

    Flow<List<CatalogRootItemCategoryLocal>> fetchPopularCategories();
}
