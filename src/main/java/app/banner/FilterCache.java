/*
 * Process-wide store of filter banner lists and catalog data keyed by NewspaperFilter, reached
 * through a lazily built singleton. getFilterItems builds banner items with BannerDataBuilder on a
 * miss and caches them, while invalidate drops one filter's entries from the items and catalog
 * caches. Each cache is guarded by synchronizing on the cache object itself.
 */
package app.banner;

import android.annotation.SuppressLint;

import app.reader.toolbar.ToolbarEvent;
import app.di4.AppContainer;
import app.issues3.UserProfileRepository;
import app.database.NewspaperDao;
import app.rx.SubjectHolder;
import catalog.ActionConsumer;
import catalog.Category;
import catalog2.Catalog;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFiltersKt;
import timber.log.Timber;
import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.List;

public final class FilterCache {
    public static FilterCache instance;
    public static final NewspaperFilter DEFAULT_FILTER = NewspaperFiltersKt.createAllFilter();
    public final NewspaperDao api;
    public final UserProfileRepository preferences;
    /**
     * Capacity 1, so only the most recently requested filter's items stay cached. The other two
     * caches hold up to 30 filters each.
     */
    public final LruCache<NewspaperFilter, List<FilterItem>> filterItemsCache;
    public final LruCache<NewspaperFilter, List<CatalogIssue>> catalogCache;
    public final LruCache<NewspaperFilter, List<Category>> issuesCache;
    public Catalog catalogRepository;

    @SuppressLint("CheckResult")
    public FilterCache(NewspaperDao api, UserProfileRepository preferences) {
        this.api = api;
        this.preferences = preferences;
        this.filterItemsCache = new LruCache<>(1);
        this.catalogCache = new LruCache<>(30);
        this.issuesCache = new LruCache<>(30);

        // Subscribes to toolbar events on the shared subject for the life of the instance, handing
        // each event to an ActionConsumer built with this cache.
        SubjectHolder
                .INSTANCE
                .ofType(ToolbarEvent.class)
                .subscribe(new ActionConsumer(1, this));
    }

    public static FilterCache getInstance() {
        // The first call creates the instance from the app container's session store and user
        // profile repository. Later calls return that same instance.
        if (FilterCache.instance == null) {
            FilterCache.instance = new FilterCache(AppContainer.instance().getSessionStore(),
                    AppContainer.instance().getUserProfileRepository());
        }
        return FilterCache.instance;
    }

    public final void invalidate(NewspaperFilter filter) {
        synchronized (this.filterItemsCache) {
            // Each removal is caught and logged on its own, so a failure in one cache still lets
            // the other be cleared.
            try {
                this.filterItemsCache.remove(filter);
            } catch (final Throwable a) {
                Timber.e(a);
            }
        }
        synchronized (this.catalogCache) {
            try {
                this.catalogCache.remove(filter);
            } catch (final Throwable a2) {
                Timber.e(a2);
            }
        }
    }

    public final ArrayList<FilterItem> getFilterItems(NewspaperFilter filter, boolean showAll, boolean selectNewFilter) {
        synchronized (this.filterItemsCache) {
            List<FilterItem> filterItems = this.filterItemsCache.get(filter);
            // An empty cached list counts as a miss and is rebuilt.
            if (filterItems == null || filterItems.isEmpty()) {
                filterItems = BannerDataBuilder.buildBanners(showAll, filter, preferences, selectNewFilter);

                try {
                    this.filterItemsCache.put(filter, filterItems);
                } catch (final IllegalStateException obj3) {
                    Timber.e(obj3);
                    this.filterItemsCache.remove(filter);
                }
            }
            // Returns a copy, so callers can change their list without altering the cached one.
            final ArrayList<FilterItem> list2 = new ArrayList<>(filterItems);
            return list2;
        }
    }
}
