/*
 * Turns a fling into one of four optional swipe callbacks, choosing the axis with the larger
 * speed.
 */
package radio

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

class SwipeGestureListener(
    private val verticalSwipeEnabled: Boolean,
    private val onSwipeLeft: (() -> Unit)?,
    private val onSwipeRight: (() -> Unit)?,
    private val onSwipeDown: (() -> Unit)?,
    private val onSwipeUp: (() -> Unit)?
) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onFling(
        event: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Equal speeds go to the vertical branch; velocityX -800 with velocityY 300 counts as a
        // left swipe.
        if (abs(velocityX) > abs(velocityY)) {
            if (velocityX < 0) {
                onSwipeLeft?.invoke()
            } else {
                onSwipeRight?.invoke()
            }
        } else if (verticalSwipeEnabled) {
            if (velocityY < 0) {
                onSwipeUp?.invoke()
            } else {
                onSwipeDown?.invoke()
            }
        }
        // The fling is reported as handled even when no callback ran, for example a vertical fling
        // while vertical swipes are off.
        return true
    }
}
