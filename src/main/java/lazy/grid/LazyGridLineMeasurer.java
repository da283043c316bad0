/*
 * Measures one grid line. measureLine asks the span provider for the line's first item index and
 * spans, measures each item with constraints sized to the slots it covers, and passes the results
 * to the subclass's createLine. The slot index is the running sum of earlier spans.
 */
package lazy.grid;

import java.util.List;

import units.Constraints;
import kotlin.Unit;
public abstract class LazyGridLineMeasurer {
    public final boolean isVertical;
    public final SpanLayout spanLayout;
    public final int lineCount;
    public final int spacing;
    public final LazyGridItemMeasurer itemProvider;
    public final LazyGridSpanProvider slotsProvider;

    public LazyGridLineMeasurer(boolean z, SpanLayout spanLayout, int i, int i2, LazyGridItemMeasurer lazyGridItemMeasurer, LazyGridSpanProvider lazyGridSpanProvider) {
        this.isVertical = z;
        this.spanLayout = spanLayout;
        this.lineCount = i;
        this.spacing = i2;
        this.itemProvider = lazyGridItemMeasurer;
        this.slotsProvider = lazyGridSpanProvider;
    }

    public abstract LazyGridLine createLine(int i, LazyGridPlaceable[] lazyGridPlaceableArr, List<GridItemSpan> list, int i2);

    /**
     * A span of one uses the slot size directly. Wider spans run from the first slot's offset to
     * the far edge of the last slot: offsets 0 and 110 with sizes 100 and 100, starting at 0 with
     * span 2, give 110 + 100 - 0 = 210, gap included.
     */
    public final long getPackedSize(int i, int i2) {
        int i3;
        if (i2 == 1) {
            i3 = this.spanLayout.sizes[i];
        } else {
            int i4 = (i2 + i) - 1;
            int[] iArr = this.spanLayout.offsets;
            i3 = (iArr[i4] + this.spanLayout.sizes[i4]) - iArr[i];
        }
        if (i3 < 0) {
            i3 = 0;
        }
        return this.isVertical ? Constraints.Companion.fixedHeight(i3) : Constraints.Companion.fixedWidth(i3);
    }

    public final LazyGridLine measureLine(int i) {
        LazyGridSpanProvider.LineConfiguration lineConfiguration = this.slotsProvider.getLineConfiguration(i);
        List<GridItemSpan> list = lineConfiguration.spans;
        int size = list.size();
        int spacing = 0;
        int i2 = lineConfiguration.firstItemIndex;
        // Spacing stays 0 for an empty line and for a line whose items end exactly at lineCount,
        // for example first index 8 with 2 spans and lineCount 10.
        if (size != 0 && i2 + size != this.lineCount) {
            spacing = this.spacing;
        }
        LazyGridPlaceable[] lazyGridPlaceableArr = new LazyGridPlaceable[size];
        int i4 = 0;
        int i5 = 0;
        while (i4 < size) {
            int i6 = (int) list.get(i4).packedValue;
            LazyGridPlaceable lazyGridPlaceableMeasureItem = this.itemProvider.measureItem(i2 + i4, spacing, getPackedSize(i5, i6));
            i5 += i6;
            Unit unit = Unit.INSTANCE;
            lazyGridPlaceableArr[i4] = lazyGridPlaceableMeasureItem;
            i4++;
        }
        return createLine(i, lazyGridPlaceableArr, list, spacing);
    }
}
