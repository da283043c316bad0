/*
 * Updates the slider's activeView on every touch event, so it always holds the view of the most
 * recent event.
 */
package app.pageslider;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.pageslider.PageSliderView;

/**
 * Keeps track of the last touched view of the page slider.
 */
@SuppressLint("ClickableViewAccessibility")
public final class TouchViewTracker implements View.OnTouchListener {

    public final PageSliderView pageSliderView;

    public TouchViewTracker(PageSliderView pageSliderView) {
        this.pageSliderView = pageSliderView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.pageSliderView.activeView = v;
        // The event stays unconsumed, so scrolling and clicks on v proceed normally.
        return false;
    }
}
