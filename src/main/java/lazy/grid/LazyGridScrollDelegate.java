/*
 * Adapts a LazyGridState to the ScrollDelegate interface. Scroll requests go to the state's
 * suspend helpers, and the first visible index and offset are read from its scroll position.
 */
package lazy.grid;

import scrolling.ScrollUtils;
import kotlin.coroutines.Continuation;
import coroutine.intrinsics.CoroutineState;
import layout.ScrollDelegate;
import geometry.IntSize;
import kotlin.Unit;
public final class LazyGridScrollDelegate implements ScrollDelegate {
    public final LazyGridState state;

    public LazyGridScrollDelegate(LazyGridState lazyGridState) {
        this.state = lazyGridState;
    }

    @Override
    public final boolean canScrollForward() {
        return this.state.canScrollForward();
    }

    @Override
    public final Object scrollBy(float f, Continuation<? super Unit> continuation) {
        Object objScrollBy = ScrollUtils.scrollBy(this.state, f, continuation);
        // Follows the suspend convention: a COROUTINE_SUSPENDED result is passed up unchanged, and
        // any other result completes the call with Unit.
        return objScrollBy == CoroutineState.COROUTINE_SUSPENDED ? objScrollBy : Unit.INSTANCE;
    }

    @Override
    public final Object scrollToItem(int i, Continuation<? super Unit> continuation) {
        Object objScrollToItem = LazyGridState.scrollToItem(this.state, i, continuation);
        return objScrollToItem == CoroutineState.COROUTINE_SUSPENDED ? objScrollToItem : Unit.INSTANCE;
    }

    @Override
    public final int getFirstVisibleItemIndex() {
        return this.state.scrollPosition.index.get();
    }

    @Override
    public final int getFirstVisibleItemScrollOffset() {
        return this.state.scrollPosition.scrollOffset.get();
    }

    @Override
    public final IntSize getLastKnownSize() {
        // No size is tracked here, so -1 by -1 is always returned.
        return new IntSize(-1, -1);
    }
}
