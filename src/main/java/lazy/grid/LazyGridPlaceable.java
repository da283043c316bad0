/*
 * One measured grid item. It records the item's index, key, content type and placeables, and takes
 * the largest placeable along the main axis as its size. It stays unplaced, with offset
 * UNSPECIFIED and line and span at -1, until place stores a position.
 */
package lazy.grid;

import java.util.List;

import units.IntOffset;
import units.LayoutDirection;
import measure.Placeable;

public final class LazyGridPlaceable implements GridItemInfo {

    public final int index;
    public final Object key;
    public final boolean isVertical;
    public final int mainAxisSize;
    public final int mainAxisSizeWithSpacing;
    public final boolean reverseLayout;
    public final LayoutDirection layoutDirection;
    public final int beforeContentPadding;
    public final int afterContentPadding;
    public final List<Placeable> placeables;
    public final long spanPacked;
    public final Object contentType;
    public final LazyGridIndexMapper state;
    public final int lineSize;
    public long offset;
    public int lineIndex;
    public int span;
    public int mainAxisOffset;
    public int mainAxisOffsetWithSpacing;
    public int crossAxisOffset;
    public boolean isPlaced;

    public LazyGridPlaceable(int i, Object obj, boolean z, int i2, int i3, boolean z2, LayoutDirection layoutDirection, int i4, int i5, List placeables, long j, Object obj2, LazyGridIndexMapper lazyGridIndexMapper) {
        this.index = i;
        this.key = obj;
        this.isVertical = z;
        this.lineSize = i2;
        this.reverseLayout = z2;
        this.layoutDirection = layoutDirection;
        this.beforeContentPadding = i4;
        this.afterContentPadding = i5;
        this.placeables = placeables;
        this.spanPacked = j;
        this.contentType = obj2;
        this.state = lazyGridIndexMapper;
        // Integer.MIN_VALUE marks that place has not run yet.
        this.mainAxisOffsetWithSpacing = Integer.MIN_VALUE;
        int size = placeables.size();
        int iMax = 0;
        for (int i6 = 0; i6 < size; i6++) {
            Placeable placeable = (Placeable) placeables.get(i6);
            iMax = Math.max(iMax, this.isVertical ? placeable.height : placeable.width);
        }
        this.mainAxisSize = iMax;
        int i7 = iMax + i3;
        // Clamped at 0, so size 40 with spacing -50 gives 0.
        this.mainAxisSizeWithSpacing = i7 >= 0 ? i7 : 0;
        this.offset = IntOffset.UNSPECIFIED;
        this.lineIndex = -1;
        this.span = -1;
    }

    public static void placeWithoutLine(LazyGridPlaceable lazyGridPlaceable, int i, int i2, int i3, int i4) {
        lazyGridPlaceable.place(i, i2, i3, i4, -1, -1);
    }

    /**
     * Reads one half of a packed offset: the low 32 bits for vertical grids, the high 32 bits
     * otherwise. For example, 0x0000000500000007L gives 7 when vertical and 5 when horizontal.
     */
    public final int unpackOffset(long j) {
        if (this.isVertical) {
            return (int) (j & 4294967295L);
        }
        return (int) (j >> 32);
    }

    // For vertical grids in right-to-left layouts the cross-axis offset is mirrored.
    public final void place(int i, int i2, int i3, int i4, int i5, int i6) {
        boolean z = this.isVertical;
        // Vertical grids store the fourth argument here and keep the third for mirroring.
        // Horizontal grids store the third and then overwrite i3 with the fourth.
        this.mainAxisOffsetWithSpacing = z ? i4 : i3;
        if (!z) {
            i3 = i4;
        }
        if (z && this.layoutDirection == LayoutDirection.Rtl) {
            // Mirroring measures from the far edge: width 1000, slot offset 100 and lineSize 200
            // give 1000 - 100 - 200 = 700.
            i2 = (i3 - i2) - this.lineSize;
        }
        // The two coordinates reach the packing helper in opposite order for vertical and
        // horizontal grids.
        this.offset = z ? com.google.android.gms.internal.icing.d_2.a(i2, i) : com.google.android.gms.internal.icing.d_2.a(i, i2);
        this.lineIndex = i5;
        this.span = i6;
        this.mainAxisOffset = -this.beforeContentPadding;
        this.crossAxisOffset = this.mainAxisOffsetWithSpacing + this.afterContentPadding;
    }

    @Override
    public final int getLine() {
        return this.lineIndex;
    }

    @Override
    public final int getSpan() {
        return this.span;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    public LazyGridPlaceable() {
        throw null;
    }
}
