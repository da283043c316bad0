/*
 * Concrete line measurer. Its createLine wraps the measured placeables, their spans and the line
 * spacing in a LazyGridLine that uses this provider's orientation and span layout.
 */
package lazy.grid;

import java.util.List;

public final class LazyGridLayoutProvider extends LazyGridLineMeasurer {
    public final boolean isVertical;
    public final SpanLayout spanLayout;

    public LazyGridLayoutProvider(boolean z, SpanLayout spanLayout, int i, int i2, LazyGridMeasureProvider lazyGridMeasureProvider, LazyGridSpanProvider lazyGridSpanProvider) {
        super(z, spanLayout, i, i2, lazyGridMeasureProvider, lazyGridSpanProvider);
        this.isVertical = z;
        this.spanLayout = spanLayout;
    }

    @Override
    public final LazyGridLine createLine(int i, LazyGridPlaceable[] lazyGridPlaceableArr, List<GridItemSpan> list, int i2) {
        return new LazyGridLine(i, lazyGridPlaceableArr, this.spanLayout, list, this.isVertical, i2);
    }
}
