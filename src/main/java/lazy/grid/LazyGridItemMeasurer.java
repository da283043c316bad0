/*
 * Measures one grid item. measureItem looks up the item's key and content type, measures its
 * placeables through the measure scope, picks a line size from the constraints, and hands all of
 * it to the subclass's createItem.
 */
package lazy.grid;

import java.util.List;

import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import units.Constraints;
import layout.MeasureScope;
import measure.Placeable;

public abstract class LazyGridItemMeasurer {
    public final LazyGridItemProvider itemProvider;
    public final MeasureScope measureScope;
    public final int startIndex;

    public LazyGridItemMeasurer(LazyGridItemProvider lazyGridItemProvider, MeasureScope measureScope, int i) {
        this.itemProvider = lazyGridItemProvider;
        this.measureScope = measureScope;
        this.startIndex = i;
    }

    public abstract LazyGridPlaceable createItem(int i, Object obj, Object obj2, int i2, int i3, List<? extends Placeable> list);

    public final LazyGridPlaceable measureItem(int index, int spacing, long constraints) {
        LazyLayoutItemProvider lazyLayoutItemProvider = this.itemProvider;
        Object key = lazyLayoutItemProvider.getKey(index);
        Object contentType = lazyLayoutItemProvider.getContentType(index);
        List<Placeable> placeables = this.measureScope.measure(index, constraints);
        // The line size is the constraints' maximum height when that is bounded, otherwise the
        // minimum height when the height is fixed. Constraints with neither are rejected, so
        // callers must supply a bounded or fixed height.
        boolean zHasBoundedHeight = Constraints.hasBoundedHeight(constraints);
        int minHeight = 0;
        if (zHasBoundedHeight) {
            minHeight = Constraints.maxHeight(constraints);
        } else if (Constraints.hasFixedHeight(constraints)) {
            minHeight = Constraints.minHeight(constraints);
        } else {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("does not have fixed height".toString());
            throw illegalArgumentException;
        }
        return createItem(index, key, contentType, minHeight, spacing, placeables);
    }
}
