/*
 * Maps each emitted Service to a Completable that syncs the library catalog for that service on
 * the IO scheduler. Errors are converted into normal completion, so a failed sync never errors the
 * returned Completable.
 */
package app.library;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.Completable;
import io.reactivex.functions.Function;

import io.reactivex.schedulers.Schedulers;
public final class ServiceFetchFunction implements Function<Object, Completable> {
    public final MyLibraryCatalog catalog;
    /**
     * The value is always false and is passed through to each ServiceRunnable.
     */
    public final boolean force = false;

    public ServiceFetchFunction(final MyLibraryCatalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public final Completable apply(final Object o) {
        final Service service = (Service)o;
        this.catalog.getClass();
        return Completable.fromAction(new ServiceRunnable(service, this.catalog, this.force)).subscribeOn(Schedulers.io()).onErrorComplete();
    }
}
