/*
 * Passes focus changes on to the spinner's outside focus listener, if one is set.
 */
package app.ui.listeners2;

import android.view.View;

import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner;

public final class SpinnerFocusListener implements View.OnFocusChangeListener {
    public final EditTextSpinner spinner;

    public SpinnerFocusListener(EditTextSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        EditTextSpinner spinner = this.spinner;
        View.OnFocusChangeListener onFocusChangeListener = spinner.focusChangeListener;
        if (onFocusChangeListener != null) {
            // The spinner, not the view that changed, is reported as the source of the change.
            onFocusChangeListener.onFocusChange(spinner, hasFocus);
        }
    }
}
