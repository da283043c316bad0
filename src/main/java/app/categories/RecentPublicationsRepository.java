package app.categories;

import app.catalog.CategoryFiltersFlow;

import kotlin.coroutines.Continuation;
import java.util.ArrayList;

import l10.c0_2;
import l10.x0_2;

import app.catalog.filter.CatalogTopLevelFilter;

import kotlin.Unit;
public interface RecentPublicationsRepository {
    Object fetchRecent(Continuation<? super Unit> continuation);

    c0_2 getRecentFlow();

    CatalogTopLevelFilter getRecentStorage();

    /**
     * items is a raw ArrayList, so its element type is not checked at compile time.
     */
    CategoryFiltersFlow getRecentItem(String categoryId, ArrayList items);

    x0_2 getRecentPublications();

    x0_2 getRecentPublicationsFlow();
}
