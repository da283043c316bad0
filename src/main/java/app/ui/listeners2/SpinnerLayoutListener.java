/*
 * Watches layout changes of a view and, when the check below passes, posts a PopupRunnable for the
 * spinner and the anchor.
 */
package app.ui.listeners2;

import android.view.View;
import android.widget.ListPopupWindow;

import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner;

import app.tasks2.PopupRunnable;

public final class SpinnerLayoutListener implements View.OnLayoutChangeListener {
    public final EditTextSpinner spinner;
    public final View anchor;

    public SpinnerLayoutListener(EditTextSpinner spinner, View anchor) {
        this.spinner = spinner;
        this.anchor = anchor;
    }

    @Override
    public final void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        EditTextSpinner spinner = this.spinner;
        // the size changed to a non-empty one while the popup is showing
        if ((t - b != oldT - oldB || l - r != oldL - oldR)
                && (r - l > 0 && b - t > 0)) {
            ListPopupWindow lp = spinner.popup;
            if (lp != null && lp.isShowing()) {
                // Posting defers the work until after the current layout pass.
                spinner.post(new PopupRunnable(1, spinner, this.anchor));
            }
        }
    }
}
