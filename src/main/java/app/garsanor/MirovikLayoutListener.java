/*
 * Has the presenter's task run again whenever the view it listens to changes height.
 */
package app.garsanor;

import android.view.View;

import tasks.PresenterRunnable;

public final class MirovikLayoutListener implements View.OnLayoutChangeListener {
    public final MirovikPopupPresenter presenter;
    public final View anchorView;

    public MirovikLayoutListener(MirovikPopupPresenter presenter, View anchorView) {
        this.presenter = presenter;
        this.anchorView = anchorView;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final MirovikPopupPresenter presenter = this.presenter;
        final View view = this.anchorView;
        // Only react when the view's height has changed.
        if (top - bottom != oldTop - oldBottom) {
            // Posting to the anchor view runs the task on the UI thread after the current layout
            // pass instead of inside it.
            view.post(new PresenterRunnable(3, presenter));
        }
    }
}
