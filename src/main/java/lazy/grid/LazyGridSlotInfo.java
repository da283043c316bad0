/*
 * Exposes grid state to slot-based callers. Item queries read the latest value of layoutInfoState
 * on every call, while getFirstVisibleItemIndex reads the scroll position instead.
 */
package lazy.grid;

import collections.CollectionUtils2;
import layout.SlotsInfo;
import measure.Remeasurement;

public final class LazyGridSlotInfo implements SlotsInfo {
    public final LazyGridState state;

    public LazyGridSlotInfo(LazyGridState lazyGridState) {
        this.state = lazyGridState;
    }

    @Override
    public final int getFirstItemIndex() {
        // Takes the first visible item; hasItems reports whether that list is non-empty.
        return CollectionUtils2.first(((LazyGridLayoutInfo) this.state.layoutInfoState.getValue()).getItems()).getIndex();
    }

    @Override
    public final void invalidateMeasurement() {
        Remeasurement remeasurement = this.state.remeasurement;
        // If the state has no remeasurement handle, invalidation does nothing.
        if (remeasurement != null) {
            remeasurement.invalidate();
        }
    }

    @Override
    public final boolean hasItems() {
        return !((LazyGridLayoutInfo) this.state.layoutInfoState.getValue()).getItems().isEmpty();
    }

    @Override
    public final int getItemCount() {
        return ((LazyGridLayoutInfo) this.state.layoutInfoState.getValue()).getItemCount();
    }

    @Override
    public final int getFirstVisibleItemIndex() {
        return this.state.scrollPosition.index.get();
    }
}
