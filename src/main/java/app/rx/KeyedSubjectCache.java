package app.rx;

import app.auth2.ResultConsumer;
import io.reactivex.internal.operators.single.SingleDoOnSuccess;
import java.util.HashMap;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

/** Caches Single result per key. Remains for the app's lifetime. The id is arbitrary semantics, you may supply e.g. article id, issue id, etc.
 */
public final class KeyedSubjectCache<T> implements SingleTransformer<T, T> {

    public final static HashMap<String, Object> instances = new HashMap<>();

    public T value;

    /**
     * Synchronized so concurrent callers share one instance per key. The unchecked cast relies on
     * each key always being used with the same T.
     */
    public static synchronized <T> KeyedSubjectCache<T> forKey(final String id) {
        if (!instances.containsKey(id)) {
            instances.put(id, new KeyedSubjectCache<T>());
        }
        return (KeyedSubjectCache<T>)instances.get(id);
    }

    @Override
    public SingleSource<T> apply(Single<T> single) {
        // Once value is non-null the source is never subscribed again. A null value leaves every
        // call going to the source.
        if (this.value != null) {
            return Single.just(value);
        } else {
            return new SingleDoOnSuccess<>(single,
                    new ResultConsumer(5, this));
        }
    }
}
