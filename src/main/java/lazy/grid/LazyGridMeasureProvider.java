/*
 * Item measurer that turns measured placeables into LazyGridPlaceable objects. It supplies the
 * orientation, reverse flag, content paddings and itemSpacing value it was built with, the measure
 * scope's layout direction, and the grid state's index mapper.
 */
package lazy.grid;

import java.util.List;

import layout.MeasureScope;
import measure.Placeable;

public final class LazyGridMeasureProvider extends LazyGridItemMeasurer {
    public final MeasureScope density;
    public final LazyGridState state;
    public final boolean isVertical;
    public final boolean reverseLayout;
    public final int beforeContentPadding;
    public final int afterContentPadding;
    public final long itemSpacing;

    public LazyGridMeasureProvider(LazyGridItemProvider lazyGridItemProvider, MeasureScope measureScope, int i, LazyGridState lazyGridState, boolean z, boolean z2, int i2, int i3, long j) {
        super(lazyGridItemProvider, measureScope, i);
        this.density = measureScope;
        this.state = lazyGridState;
        this.isVertical = z;
        this.reverseLayout = z2;
        this.beforeContentPadding = i2;
        this.afterContentPadding = i3;
        this.itemSpacing = j;
    }

    @Override
    public final LazyGridPlaceable createItem(int i, Object obj, Object obj2, int i2, int i3, List<? extends Placeable> list) {
        // The line size argument becomes the placeable's lineSize, and the spacing argument is
        // added to its main-axis size.
        return new LazyGridPlaceable(i, obj, this.isVertical, i2, i3, this.reverseLayout, this.density.getLayoutDirection(), this.beforeContentPadding, this.afterContentPadding, list, this.itemSpacing, obj2, this.state.indexMapper);
    }
}
