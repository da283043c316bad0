/*
 * Stores the view each touch lands on as the page slider's active view, without consuming the
 * touch.
 */
package app.pageslider;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.pageslider.PageSliderView;

@SuppressLint("ClickableViewAccessibility")
public final class TouchViewRecorder implements View.OnTouchListener {

    public final PageSliderView pageSliderView;

    public TouchViewRecorder(PageSliderView pageSliderView) {
        this.pageSliderView = pageSliderView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.pageSliderView.activeView = v;
        // Returning false lets the view's own touch and click handling still run.
        return false;
    }
}
