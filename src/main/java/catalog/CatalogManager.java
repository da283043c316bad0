/*
 * Keeps one CatalogUpdater per service id in a static registry and hands it out. Because the
 * method is synchronized, the check-then-create step is atomic, so two threads asking for the same
 * service get the same updater.
 */
package catalog;

import android.util.Log;
import android.util.LongSparseArray;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.disposables.CompositeDisposable;
public final class CatalogManager {
    public static final CompositeDisposable lock = new CompositeDisposable();
    public static final LongSparseArray<CatalogUpdater> catalogs = new LongSparseArray();

    public static synchronized CatalogUpdater obtainCatalog(Service service, boolean bl) {
        Log.v("CatalogManager", "Update");
        if (service == null) {
            return null;
        }
        LongSparseArray<CatalogUpdater> longSparseArray = catalogs;
        // A known service reuses its updater and passes the flag to refreshIfStale instead of
        // building a new one.
        if (longSparseArray.indexOfKey(service.getId()) >= 0) {
            CatalogUpdater catalogUpdater = longSparseArray.get(service.getId());
            catalogUpdater.refreshIfStale(bl);
            return catalogUpdater;
        }
        CatalogUpdater catalogUpdater = new CatalogUpdater(service, bl);
        longSparseArray.put(service.getId(), catalogUpdater);
        return catalogUpdater;
    }
}
