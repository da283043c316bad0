/*
 * Same ordering as the index comparator, but it holds the LazyKeyMapper directly. Placeables are
 * compared by indexOf of their keys through ReaderUtils.compareNullable.
 */
package lazy.grid;

import java.util.Comparator;

import app.logging.ReaderUtils;
import layout.LazyKeyMapper;

public final class LazyGridKeyComparator<T> implements Comparator {
    public final LazyKeyMapper keyMapper;

    public LazyGridKeyComparator(LazyKeyMapper lazyKeyMapper) {
        this.keyMapper = lazyKeyMapper;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return ReaderUtils.compareNullable(this.keyMapper.indexOf(((LazyGridPlaceable) o1).key), this.keyMapper.indexOf(((LazyGridPlaceable) o2).key));
    }
}
