/*
 * Orders two LazyGridPlaceable objects by the positions of their keys in the key mapper reached
 * through the index mapper, passing both indexOf results to ReaderUtils.compareNullable. Arguments
 * of any other type fail the cast.
 */
package lazy.grid;

import java.util.Comparator;

import app.logging.ReaderUtils;
import layout.LazyKeyMapper;

public final class LazyGridIndexComparator<T> implements Comparator {
    public final LazyGridIndexMapper indexMapper;

    public LazyGridIndexComparator(LazyGridIndexMapper lazyGridIndexMapper) {
        this.indexMapper = lazyGridIndexMapper;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        LazyGridPlaceable lazyGridPlaceable = (LazyGridPlaceable) o1;
        LazyKeyMapper lazyKeyMapper = this.indexMapper.keyMapper;
        return ReaderUtils.compareNullable(lazyKeyMapper.indexOf(lazyGridPlaceable.key), lazyKeyMapper.indexOf(((LazyGridPlaceable) o2).key));
    }
}
