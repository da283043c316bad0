/*
 * Returns a copy of the category list for FilterCache's default filter. It loads the list through
 * the cache's api only when the cached entry is missing or empty, then stores it back into
 * issuesCache.
 */
package app.catalog5;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.banner.FilterCache;
import catalog.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FilteredIssuesLoader implements Callable {
    @Override
    public final Object call() {
        FilterCache filterCache = FilterCache.getInstance();
        ArrayList list;
        // Locking issuesCache keeps the check, load and store together, so two callers cannot both
        // load. The api call runs while the lock is held, so other callers wait for it.
        synchronized (filterCache.issuesCache) {
            var cache = filterCache.issuesCache;
            NewspaperFilter filter = FilterCache.DEFAULT_FILTER;
            List categories = cache.get(filter);
            if (categories == null || categories.isEmpty()) {
                categories = filterCache.api.getCategories(filter, false, false);
                try {
                    filterCache.issuesCache.put(filter, categories);
                } catch (IllegalStateException e) {
                    logging.Logger.e(e);
                    // Drop the entry so the next call loads the categories again.
                    filterCache.issuesCache.remove(FilterCache.DEFAULT_FILTER);
                }
            }
            // The returned copy can be changed without touching the cached list.
            list = new ArrayList<>(categories);
        }
        return list;
    }
}
