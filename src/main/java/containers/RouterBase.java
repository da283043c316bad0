package containers;

import androidx.collection.LongSparseArray;

/** Values kept by a long key, such as downloads by item id. Callers synchronize on it. */
public final class RouterBase<T> {
    private final LongSparseArray<T> values = new LongSparseArray<>();

    public T get(long key) {
        return values.get(key);
    }

    public void put(T value, long key) {
        values.put(key, value);
    }
}
