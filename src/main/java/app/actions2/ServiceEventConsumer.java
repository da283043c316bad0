/*
 * Rx consumer with three kinds. Kind 0 logs a Throwable, and any kind other than 0 or 1 logs it
 * and also records it with the image loader. Kind 1 handles a ServiceFlag by clearing that
 * service's catalog, removing it from CatalogManager.catalogs by service id and posting a
 * ServiceRemovedEvent.
 */
package app.actions2;

import catalog.CatalogManager;
import app.di4.AppContainer;
import app.reader.toolbar.ServiceFlag;
import app.reader.toolbar.ServiceRemovedEvent;
import app.rx.SubjectHolder;
import com.evsanor.pressreader.android.core.Service;

public final class ServiceEventConsumer implements io.reactivex.functions.Consumer {
    public final int kind;

    public ServiceEventConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                logging.Logger.e((Throwable) obj);
                return;
            }
            case 1: {
                ServiceFlag event = (ServiceFlag) obj;
                io.reactivex.disposables.CompositeDisposable disposables = CatalogManager.lock;
                Service service = event.service;
                // The catalog is cleared before its map entry is removed, and the removal event is
                // posted only after both steps.
                CatalogManager.obtainCatalog(service, false).clearCatalog();
                CatalogManager.catalogs.remove(service.getId());
                SubjectHolder.INSTANCE.post(new ServiceRemovedEvent());
                return;
            }
            default: {
                Throwable e = (Throwable) obj;
                AppContainer.instance().getImageLoader().log(e);
                logging.Logger.e(e);
                return;
            }
        }
    }
}
