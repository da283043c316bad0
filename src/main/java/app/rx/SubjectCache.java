package app.rx;

import java.util.HashMap;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;

/**
 * Keeps the result of a request per key for the rest of the process: the first request made
 * under a key runs, later ones under the same key get its cached result (or its error).
 */
public final class SubjectCache {
    private static final HashMap<String, Single<?>> cache = new HashMap<>();

    private SubjectCache() {
    }

    @SuppressWarnings("unchecked")
    public static <T> SingleTransformer<T, T> forKey(final String key) {
        return upstream -> {
            synchronized (cache) {
                Single<T> cached = (Single<T>) cache.get(key);
                if (cached == null) {
                    cached = upstream.cache();
                    cache.put(key, cached);
                }
                return cached;
            }
        };
    }
}
