/*
 * Posts a custom-catalog-loaded event that carries the incoming list for the held updater. It then
 * returns the list captured at construction, not the incoming one.
 */
package catalog;

import java.util.List;

import app.rx.SubjectHolder;
import functional.ValueMapper;

public final class CatalogSaveMapper
implements ValueMapper {
    public final CatalogUpdater catalog;
    public final List items;

    public CatalogSaveMapper(CatalogUpdater catalogUpdater, List list) {
        this.catalog = catalogUpdater;
        this.items = list;
    }

    @Override
    public final Object apply(Object object) {
        List list = (List)object;
        CatalogUpdater catalogUpdater = this.catalog;
        // Throws NullPointerException before posting if no updater was given.
        catalogUpdater.getClass();
        SubjectHolder.INSTANCE.post(new ServiceCatalog.CustomCatalogLoadedEvent(catalogUpdater, list));
        return this.items;
    }
}
