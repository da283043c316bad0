/*
 * When the spinner's popup closes, clears focus from the anchor view and reports a focus loss on
 * the spinner to its outside focus listener.
 */
package app.ui.listeners2;

import android.view.View;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner;

public final class SpinnerDismissListener implements PopupWindow.OnDismissListener {
    public final EditTextSpinner spinner;
    public final View anchor;

    public SpinnerDismissListener(EditTextSpinner spinner, View anchor) {
        this.spinner = spinner;
        this.anchor = anchor;
    }

    @Override
    public final void onDismiss() {
        EditTextSpinner spinner = this.spinner;
        // With no listener set, nothing happens and the anchor keeps its focus.
        if (spinner.focusChangeListener != null) {
            this.anchor.clearFocus();
            spinner.focusChangeListener.onFocusChange(spinner, false);
        }
    }
}
