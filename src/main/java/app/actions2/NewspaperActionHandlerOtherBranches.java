package app.actions2;

import com.evsanor.pressreader.android.newspaperview.PageOverlay;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * NewspaperActionHandler's tile-poll predicate, moved out unchanged: it reads a PageOverlay
 * (another version's page view, pending), and only that overlay builds it. Kept out of the build
 * (README, left-out list).
 */
public final class NewspaperActionHandlerOtherBranches implements io.reactivex.functions.Predicate {
    public final Object target;
    public final Object payload;

    public NewspaperActionHandlerOtherBranches(Object target, Object data) {
        this.target = target;
        this.payload = data;
    }

    /**
     * True while the overlay is active or once the weakly referenced object has been collected.
     * The tick value is ignored.
     */
    @Override
    public final boolean test(Object o) {
        PageOverlay pageOverlay = (PageOverlay) this.target;
        Reference<?> reference = (WeakReference<?>) this.payload;
        Long tick = (Long) o;
        int animationDuration = PageOverlay.animationDuration;
        return pageOverlay.isActive() || reference.get() == null;
    }
}
