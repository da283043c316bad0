/*
 * One measured grid line. The constructor takes the largest main-axis size among its placeables as
 * the line size. placeItems walks the placeables in order across the slots and positions each one
 * at the span layout's offset for its first slot.
 */
package lazy.grid;

import java.util.List;

import kotlin.Unit;
public final class LazyGridLine {
    public final int index;
    public final LazyGridPlaceable[] placeables;
    public final SpanLayout spanLayout;
    public final List<GridItemSpan> spans;
    public final boolean isVertical;
    public final int spacing;
    public final int maxMainAxisSize;
    public final int mainAxisSpacingSize;

    public LazyGridLine(int i, LazyGridPlaceable[] lazyGridPlaceableArr, SpanLayout spanLayout, List<GridItemSpan> list, boolean z, int i2) {
        this.index = i;
        this.placeables = lazyGridPlaceableArr;
        this.spanLayout = spanLayout;
        this.spans = list;
        this.isVertical = z;
        this.spacing = i2;
        int iMax = 0;
        for (LazyGridPlaceable lazyGridPlaceable : lazyGridPlaceableArr) {
            iMax = Math.max(iMax, lazyGridPlaceable.mainAxisSize);
        }
        // With no placeables the size stays 0. A negative spacing can push the sum below zero, so
        // mainAxisSpacingSize is clamped at 0.
        this.maxMainAxisSize = iMax;
        int i3 = iMax + i2;
        this.mainAxisSpacingSize = i3 >= 0 ? i3 : 0;
    }

    public final LazyGridPlaceable[] placeItems(int crossAxisOffset, int i, int i2) {
        int i3 = 0;
        int i4 = 0;
        for (LazyGridPlaceable lazyGridPlaceable : this.placeables) {
            List<GridItemSpan> list = this.spans;
            int i5 = i3 + 1;
            long j = list.get(i3).packedValue;
            int[] iArr = this.spanLayout.offsets;
            int i7 = iArr[i4];
            boolean z = this.isVertical;
            int i8 = this.index;
            // Vertical grids pass the line index and then the slot index as the last two
            // arguments; horizontal grids pass them the other way round. The slot then advances by
            // this item's span, so spans 2 and 1 place items at slots 0 and 2.
            lazyGridPlaceable.place(crossAxisOffset, i7, i, i2, z ? i8 : i4, z ? i4 : i8);
            Unit unit = Unit.INSTANCE;
            i4 += (int) j;
            i3 = i5;
        }
        return this.placeables;
    }
}
