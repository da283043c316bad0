/*
 * Implements CategoryFilterRepository by forwarding each of its four filter queries to a
 * CatalogEventFlows method. It holds no state of its own, so its methods can be called in any
 * order.
 */
package app.catalog;

import app.categories.CategoryFilterRepository;
import kotlinx.coroutines.flow.Flow;

public final class ServiceProvider implements CategoryFilterRepository {

    @Override // app.categories.CategoryFilterRepository
    public final Flow getCategoryFilters() {
        return CatalogEventFlows.issueAccessDownloads();
    }

    @Override // app.categories.CategoryFilterRepository
    public final Flow getSourceFilters() {
        return CatalogEventFlows.servicesAdded();
    }

    @Override // app.categories.CategoryFilterRepository
    public final Flow getDateFilters() {
        return CatalogEventFlows.ordersCompleted();
    }

    @Override // app.categories.CategoryFilterRepository
    public final Flow getLanguageFilters() {
        return CatalogEventFlows.subscriptionChanges();
    }
}
