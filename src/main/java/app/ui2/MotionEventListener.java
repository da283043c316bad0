/*
 * Callback contract for receiving raw touch events.
 */
package app.ui2;

import android.view.MotionEvent;

public interface MotionEventListener {
    void onMotionEvent(MotionEvent event);
}
