/*
 * ValueConsumer whose action depends on kind. Kind 0 takes a Throwable and does nothing with it.
 * Kind 1 requests the catalog for the first element of a ServicePair. Any other kind logs the
 * Throwable.
 */
package app.auth;

import app.reader.toolbar.ServicePair;

import io.reactivex.disposables.CompositeDisposable;

import catalog.CatalogManager;

import functional.ValueConsumer;

import logging.Logger;

public final class ErrorLogConsumer implements ValueConsumer {
    public final int kind;

    public ErrorLogConsumer(int i) {
        this.kind = i;
    }

    @Override // functional.ValueConsumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable th = (Throwable) obj;
                return;
            case 1:
                ServicePair servicePair = (ServicePair) obj;
                CompositeDisposable lock = CatalogManager.lock;
                // Only servicePair.first is used; the second element of the pair is not read.
                CatalogManager.obtainCatalog(servicePair.first, false);
                return;
            default:
                Logger.log((Throwable) obj);
                return;
        }
    }
}
