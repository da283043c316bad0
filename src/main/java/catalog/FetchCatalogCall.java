/*
 * A Callable that asks the session store for every newspaper of the wrapped updater's service. It
 * requests only cid, the activation and latest dates, the version fields and the radio flag. The
 * result is whatever getNewspapers returns, computed on the thread that calls call().
 */
package catalog;

import app.di4.AppContainer;
import kotlin.collections.ArraysKt;
import com.evsanor.pressreader.android.core.catalog.NewspaperFiltersKt;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.concurrent.Callable;

public final class FetchCatalogCall implements Callable {
    public final CatalogUpdater service;

    public FetchCatalogCall(CatalogUpdater catalogUpdater) {
        this.service = catalogUpdater;
    }

    @Override
    public final Object call() {
        CatalogUpdater catalogUpdater = this.service;
        // Throws NullPointerException if no updater was given.
        catalogUpdater.getClass();
        NewspaperFilter newspaperFilter = NewspaperFiltersKt.createAllFilter();
        newspaperFilter.setService(catalogUpdater.service);
        newspaperFilter.requestedFields = ArraysKt.toList(new String[]{"cid", "date_activated", "date_latest", "expunge_version", "layout_version", "radio_disabled", "issue_version"});
        return AppContainer.instance().getSessionStore().getNewspapers(newspaperFilter, null);
    }
}
