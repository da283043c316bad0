/*
 * Builds a GestureDetector on the first touch, with that view's context, and feeds it every touch
 * after that; the detector's callbacks call the three abstract hooks.
 */
package touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sees every touch of a view (ArticleDetailsView.dispatchTouchEvent) and reports touch down,
 * single tap and double tap; it never consumes the event.
 */
public abstract class TapTouchListener implements View.OnTouchListener {
    public GestureDetector detector;

    public abstract void onDown(MotionEvent event);

    public abstract void onSingleTap();

    public abstract void onDoubleTap();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Made once and reused, so the detector keeps its state across the events of one gesture;
        // a detector set on the public field beforehand is used as is.
        if (detector == null) {
            detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    TapTouchListener.this.onDown(e);
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // onSingleTapConfirmed fires only after the double-tap timeout passes without
                    // a second tap, so a double tap never also reports a single tap.
                    onSingleTap();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    TapTouchListener.this.onDoubleTap();
                    return true;
                }
            });
        }
        detector.onTouchEvent(event);
        // Returning false leaves the event to the view's own handling, whatever the detector made
        // of it.
        return false;
    }
}
