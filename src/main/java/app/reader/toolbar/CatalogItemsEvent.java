package app.reader.toolbar;

import java.util.List;

import catalog.CatalogUpdater;

/** Posted on the app event bus when a service's catalog items were loaded and cached. */
public final class CatalogItemsEvent {

    public final CatalogUpdater updater;
    public final List<?> items;

    public CatalogItemsEvent(CatalogUpdater updater, List<?> items) {
        this.updater = updater;
        this.items = items;
    }
}
