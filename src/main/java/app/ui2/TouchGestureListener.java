/*
 * Touch listener that checks each event for a two-finger pinch first and hands all other events to
 * a GestureDetector. The detector's callbacks become tap, double-tap and left or right swipe hooks
 * for subclasses. Pinch progress is kept in pinchState across events. A second finger going down
 * records the starting spacing. A move that changes that spacing by more than 100 px fires onPinch
 * once and stops tracking. onTouch returns false in every case, so the view still receives the
 * events.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import logging.Logger;

public class TouchGestureListener implements View.OnTouchListener
{
    /**
     * The double-tap and swipe hooks do nothing by default; subclasses override the ones they
     * need.
     */
    public void onDoubleTap2()
    {
    }

    public void onSwipeLeft()
    {
    }

    public void onSwipeRight()
    {
    }

    public void onTap(MotionEvent e)
    {
        throw null;
    }

    public void onPinch()
    {
        throw null;
    }

    /**
     * The detector and pinch state belong to one listener instance and carry over between events,
     * so one instance should follow one touch stream.
     */
    public final GestureDetector gestureDetector = new GestureDetector(new GestureListener());
    public final PinchState pinchState = new PinchState();

    public final class PinchState
    {
        public boolean tracking;
        public int pointerCount;
        public int startDistance;

        /**
         * Distance between pointers 0 and 1, truncated to whole pixels. Points (0, 0) and (30, 40)
         * give sqrt(900 + 1600) = 50.
         */
        public static int spacing(MotionEvent event)
        {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (int) Math.sqrt(x * x + y * y);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View v, MotionEvent event)
    {

        // An event that completes a pinch is not passed to the detector, so it cannot also count
        // as a fling or tap.
        boolean isPinch = trackPinch(event);

        if (!isPinch)
        {
            gestureDetector.onTouchEvent(event);
        }
        else
        {
            onPinch();
        }

        return false;
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            onTap(e);
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            onDoubleTap2();
            return false;
        }

        /**
         * A swipe needs X travel greater than Y travel, more than 100 px of X travel and an X
         * velocity above 100. For example, dx = -150, dy = 40 and vx = -800 give a left swipe. Any
         * exception while reading the events is logged, and the fling is reported as unconsumed.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            try
            {
                //check for differences in the x & y axis
                float horizontalOffset = e2.getY() - e1.getY();
                float verticalOffset = e2.getX() - e1.getX();

                //check if swipe is dramatic enough to be called a 'swipe'
                boolean horizontalVector = Math.abs(verticalOffset) > Math.abs(horizontalOffset);

                final int swipeContinuation = 100;
                boolean swipeDramatic = Math.abs(verticalOffset) > swipeContinuation;

                //check if the swipe is fast enough to be called 'fast'
                final int swipeVelocity = 100;
                boolean swipeFastEnough = Math.abs(velocityX) > swipeVelocity;

                if (horizontalVector && swipeDramatic && swipeFastEnough)
                {
                    //right or left swipe
                    if (verticalOffset > 0)
                    {
                        onSwipeRight();
                    }
                    else
                    {
                        onSwipeLeft();
                    }
                }
            }
            catch (Exception e)
            {
                Logger.log(e);
            }
            return false;
        }
    }

    // Returns true once two fingers have moved apart or together by more than 100 px
    private boolean trackPinch(MotionEvent event)
    {
        pinchState.pointerCount = event.getPointerCount();

        // The raw action is compared, so only the second pointer (index 1) going down starts
        // tracking. A third finger's down event matches none of the branches and changes nothing.
        if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
        {
            if (pinchState.pointerCount > 1)
            {
                pinchState.tracking = true;
                pinchState.startDistance = PinchState.spacing(event);
            }
        }
        else
        {
            // ACTION_UP means the last finger has lifted, which ends tracking. If one finger of
            // two lifts, tracking stays set, but later single-finger moves fail the pointer-count
            // check.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                pinchState.tracking = false;
                pinchState.startDistance = -1;
            }
            else
            {
                if (event.getAction() == MotionEvent.ACTION_MOVE && pinchState.tracking
                        && pinchState.pointerCount > 1 && pinchState.startDistance != -1)
                {
                    int distance = PinchState.spacing(event);
                    // For example, a start of 200 px and a current spacing of 320 px give 120 >
                    // 100. The state is then reset, so onPinch fires only once until a second
                    // finger goes down again.
                    if (Math.abs(pinchState.startDistance - distance) > 100)
                    {
                        pinchState.tracking = false;
                        pinchState.startDistance = -1;
                        return true;
                    }

                }
            }
        }
        return false;
    }
}
