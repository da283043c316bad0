package functions;

import java.util.concurrent.Callable;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;

/** The default callbacks and small functions the app's reactive chains share. */
public final class Defaults {
    private Defaults() {
    }

    /** Does nothing; the completion callback of chains that only care about values and errors. */
    public static final class ErrorHandler implements Action {
        @Override
        public void run() {
        }
    }

    public static final ErrorHandler instance = new ErrorHandler();
    public static final Action EMPTY_ACTION = instance;
    public static final Action DEFAULT = instance;
    public static final Action onComplete = instance;

    /** Hands an error nobody handles to the global handler. */
    public static final Consumer<Throwable> ERROR_CONSUMER = RxJavaPlugins::onError;
    public static final Consumer<Throwable> ERROR_CALLBACK = ERROR_CONSUMER;
    public static final Consumer<Throwable> onError = ERROR_CONSUMER;

    /** For subscribers that were given no error callback: the error is reported as not handled. */
    public static final Consumer<Throwable> ON_ERROR_MISSING =
            error -> RxJavaPlugins.onError(new OnErrorNotImplementedException(error));

    /** True for values of the given class. */
    public static final class ClassFilter<T, U> implements Predicate<T> {
        private final Class<U> type;

        public ClassFilter(Class<U> type) {
            this.type = type;
        }

        @Override
        public boolean test(T value) {
            return type.isInstance(value);
        }
    }

    /** Casts each value to the given class. */
    public static final class ClassMapper<T, U> implements Function<T, U> {
        private final Class<U> type;

        public ClassMapper(Class<U> type) {
            this.type = type;
        }

        @Override
        public U apply(T value) {
            return type.cast(value);
        }
    }

    /** Always supplies the same value. */
    public static final class ConstantSupplier<T> implements Callable<T> {
        private final T value;

        public ConstantSupplier(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        @Override
        public T call() {
            return value;
        }
    }
}
