package lifecycle;

import io.reactivex.disposables.Disposable;

/**
 * Holds the handle an event stream's subscribe returned, to tell whether the subscription ended.
 */
public final class EventSubscription {

    private final Object handle;

    public EventSubscription(Object handle) {
        this.handle = handle;
    }

    /** True once the underlying subscription was disposed (or there was none). */
    public boolean isCancelled() {
        if (handle instanceof Disposable) {
            return ((Disposable) handle).isDisposed();
        }
        if (handle instanceof io.reactivex.rxjava3.disposables.Disposable) {
            return ((io.reactivex.rxjava3.disposables.Disposable) handle).isDisposed();
        }
        return handle == null;
    }
}
