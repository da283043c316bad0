package app.actions2;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evsanor.pressreader.android.newspaperview.PageOverlay;
import com.evsanor.pressreader.android.newspaperview.PulseUpdateListener;

import java.lang.ref.WeakReference;

/**
 * ViewUpdateRunnable's default kind, moved out unchanged: it restarts the pulse animators of a
 * PageOverlay (another version's page view, pending) through PulseUpdateListener, which no file
 * declares. Nothing hands ViewUpdateRunnable a kind other than 0. Kept out of the build (README,
 * left-out list).
 */
public final class ViewUpdateRunnableOtherBranches implements Runnable {
    private final Object target;
    private final Object data;
    final int kind;

    public ViewUpdateRunnableOtherBranches(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                PageOverlay pageOverlay = (PageOverlay) this.target;
                // Start delays are staggered by 300 ms (500, 800, 1100 ms and so on), and each run
                // lasts 1000 ms. Cancelling first stops overlapping runs.
                int i3 = 500;
                WeakReference weakReference = (WeakReference) this.data;
                int unused = PageOverlay.ICON_SIZE;
                pageOverlay.getClass();
                for (ValueAnimator valueAnimator : PageOverlay.PULSE_ANIMATORS) {
                    valueAnimator.cancel();
                    valueAnimator.setDuration(1000L);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.setStartDelay(i3);
                    i3 += 300;
                    // The listener holds the target only through a WeakReference, so a running
                    // animator does not keep it alive.
                    valueAnimator.addUpdateListener(new PulseUpdateListener(weakReference));
                    valueAnimator.start();
                }
                break;
        }
    }
}
