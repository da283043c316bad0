/*
 * Animates the layout's label color on focus changes: from white to the main green when focus is
 * gained and back when it is lost, over 500 ms, with LabeledEditTextAnimationListener applying
 * each frame.
 */
package app.ui.listeners2;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import com.evsanor.pressreader.android.accounts.payment.view.LabeledEditTextLayout;
import com.evsanor.pressreader.android.hc.R;

public final class LabeledEditTextFocusListener implements View.OnFocusChangeListener {
    public final LabeledEditTextLayout layout;

    public LabeledEditTextFocusListener(LabeledEditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onFocusChange(View unused, boolean hasFocus) {
        LabeledEditTextLayout layout = this.layout;
        int white = layout.getResources().getColor(R.color.white);
        int pressreader_main_green = layout.getResources().getColor(R.color.pressreader_main_green);
        ValueAnimator colorAnimation =
                ValueAnimator.ofObject(
                        new ArgbEvaluator(),
                        hasFocus ? white : pressreader_main_green,
                        hasFocus ? pressreader_main_green : white);
        // Each change starts a new animator whose start is the fixed color of the opposite state,
        // not the label's current color.
        colorAnimation.addUpdateListener(new LabeledEditTextAnimationListener(layout));
        colorAnimation.setDuration(500L);
        colorAnimation.start();
    }
}
