package radio;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds no state, so one instance can be shared by several views.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {

    // Consumes every touch so it does not reach the views underneath.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        RadioFragment.Companion companion = RadioFragment.Companion;
        return true;
    }
}
