/*
 * Declares category storage and fetch calls. Lookups by id list or by general-category params
 * yield Publication2 lists, and the general, recent, newest and popular fetches yield local root
 * items or categories, all as Flow. The save, reorder, update and delete calls take lists,
 * suspend, and complete with Unit.
 */
package app.providers;

import app.publication.Category;
import app.publication.Publication2;

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;
import catalog.model.CatalogRootItemCategoryLocal;

/**
 * The fetch methods return Flow lists; the write methods are suspending.
 */
public interface CategoryApi {
    Flow<List<Publication2>> fetchCategoriesByIds(List<String> categoryIds);

    Flow<List<Publication2>> fetchCategoriesWithParams(GeneralCategoryApiParams params);

    Flow<List<CatalogRootItemCategoryLocal>> fetchGeneralCategories();

    Flow<List<Category>> fetchRecentCategories();

    Object deleteCategories(ArrayList<CatalogRootItemCategoryLocal> arrayList, Continuation<? super Unit> continuation);

    Object saveCategories(ArrayList<Publication2> arrayList, Continuation<? super Unit> continuation);

    /**
     * Takes the publications and a separate list of Long order values; the interface states no
     * rule that the two lists must match in length.
     */
    Object saveCategoryOrder(ArrayList<Publication2> arrayList, List<Long> order, Continuation<? super Unit> continuation);

    Object updateCategories(ArrayList<Category> arrayList, Continuation<? super Unit> continuation);

    Flow<List<CatalogRootItemCategoryLocal>> fetchNewestCategories();

    Flow<List<CatalogRootItemCategoryLocal>> fetchPopularCategories();
}
