package app.categories;

import app.catalog.CategoryFiltersFlow;

import kotlin.coroutines.Continuation;
import java.util.ArrayList;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;
import app.catalog.filter.CatalogTopLevelFilterEntity;

import kotlin.Unit;
public interface RecentPublicationsRepository {
    Object fetchRecent(Continuation<? super Unit> continuation);

    Flow getRecentFlow();

    CatalogTopLevelFilterEntity getRecentStorage();

    /**
     * items is a raw ArrayList, so its element type is not checked at compile time.
     */
    CategoryFiltersFlow getRecentItem(String categoryId, ArrayList items);

    StateFlow getRecentPublications();

    StateFlow getRecentPublicationsFlow();
}
