/*
 * Result of one grid measure pass. It records the first measured line, first visible index,
 * whether forward scrolling remains, the scroll consumed, the visible item infos, the viewport
 * start and end offsets and the total item count. Width, height, alignment lines and placement
 * calls are all forwarded to the wrapped measureResult.
 */
package lazy.grid;

import java.util.List;
import java.util.Map;

import scrolling.LazyViewportInfo;
import measure.AlignmentLine;
import measure.MeasureResult;

public final class LazyGridLayoutResult implements LazyGridLayoutInfo, MeasureResult {
    public final LazyGridLine firstLine;
    /**
     * firstVisibleIndex, canScrollForward and consumedScroll are the only non-final fields, so
     * they can be changed after construction.
     */
    public int firstVisibleIndex;
    public boolean canScrollForward;
    public float consumedScroll;
    public final MeasureResult measureResult;
    public final boolean reverseLayout;
    public final List<GridItemInfo> items;
    public final int viewportStartOffset;
    public final int viewportEndOffset;
    public final int totalItemCount;
    public final LazyViewportInfo viewportInfo;

    public LazyGridLayoutResult(LazyGridLine lazyGridLine, int i, boolean z, float f, MeasureResult measureResult, boolean z2, List items, int i2, int i3, int i4, LazyViewportInfo lazyViewportInfo) {
        this.firstLine = lazyGridLine;
        this.firstVisibleIndex = i;
        this.canScrollForward = z;
        this.consumedScroll = f;
        this.reverseLayout = z2;
        this.items = items;
        this.viewportStartOffset = i2;
        this.viewportEndOffset = i3;
        this.totalItemCount = i4;
        this.viewportInfo = lazyViewportInfo;
        this.measureResult = measureResult;
    }

    @Override
    public final int getItemCount() {
        // Reports the total item count given at construction, not the size of the items list.
        return this.totalItemCount;
    }

    @Override
    public final List<GridItemInfo> getItems() {
        return this.items;
    }

    @Override
    public final Map<AlignmentLine, Integer> getAlignmentLines() {
        return this.measureResult.getAlignmentLines();
    }

    @Override
    public final int getHeight() {
        return this.measureResult.getHeight();
    }

    @Override
    public final void placeChildren() {
        this.measureResult.placeChildren();
    }

    @Override
    public final int getWidth() {
        return this.measureResult.getWidth();
    }
}
