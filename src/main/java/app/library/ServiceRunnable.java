/*
 * Action that syncs the library catalog for one service when it runs. ServiceFetchFunction
 * schedules it on an IO thread.
 */
package app.library;

import com.evsanor.pressreader.android.core.Service;

import functional.Action;

public final class ServiceRunnable implements Action {
    public final MyLibraryCatalog catalog;
    public final Service service;

    public ServiceRunnable(final Service service, final MyLibraryCatalog catalog, final boolean force) {
        this.catalog = catalog;
        this.service = service;
    }

    @Override
    public final void run() {
        this.catalog.sync(this.service);
    }
}
