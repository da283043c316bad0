/*
 * Declares the recent-publications source. It has a suspending fetchRecent, a list flow, a single
 * stored entity read synchronously, a list flow for one category id and a list of services, and
 * StateFlow views of both the list and the single entity.
 */
package app.categories;

import java.util.List;
import com.evsanor.pressreader.android.core.Service;


import kotlin.coroutines.Continuation;
import java.util.ArrayList;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;
import app.catalog.filter.CatalogTopLevelFilterEntity;

import kotlin.Unit;
public interface RecentPublicationsRepository {
    Object fetchRecent(Continuation<? super Unit> continuation);

    Flow<List<CatalogTopLevelFilterEntity>> getRecentFlow();

    CatalogTopLevelFilterEntity getRecentStorage();

    Flow<List<CatalogTopLevelFilterEntity>> getRecentItem(String categoryId, ArrayList<Service> items);

    StateFlow<List<CatalogTopLevelFilterEntity>> getRecentPublications();

    StateFlow<CatalogTopLevelFilterEntity> getRecentPublicationsFlow();
}
