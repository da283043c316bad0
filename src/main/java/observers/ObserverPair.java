/*
 * Adapts two callbacks to an RxJava Observer: values go to success when it is a Consumer,
 * completion runs it when it is an Action, and failures go to error. A non-fatal exception from
 * the success consumer is handed to error, while one from error or the completion action goes to
 * the global RxJava error handler.
 */
package observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * An observer of two callbacks: [success] gets each value (a Consumer) or runs once the source
 * completes (an Action); [error] gets the failure.
 */
public final class ObserverPair<T> implements Observer<T> {
    /**
     * Typed Object so one class can hold either a Consumer or an Action; if it is neither, values
     * and completion are ignored.
     */
    public final Object success;
    public final Consumer<Object> error;

    @SuppressWarnings("unchecked")
    public ObserverPair(Object success, Consumer<?> error) {
        this.success = success;
        this.error = (Consumer<Object>) error;
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel its source.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(T value) {
        if (success instanceof Consumer) {
            try {
                ((Consumer<Object>) success).accept(value);
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                // The error callback sees a consumer failure just as it would see an upstream
                // failure.
                onError(t);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            error.accept(e);
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            // The error callback has no handler behind it, so its own failure goes to the RxJava
            // plugins hook.
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (success instanceof Action) {
            try {
                ((Action) success).run();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                RxJavaPlugins.onError(t);
            }
        }
    }
}
