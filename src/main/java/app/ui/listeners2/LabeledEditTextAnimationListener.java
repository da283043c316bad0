/*
 * On each animation frame, copies the animator's current value into the text color of the layout's
 * label.
 */
package app.ui.listeners2;

import android.animation.ValueAnimator;

import com.evsanor.pressreader.android.accounts.payment.view.LabeledEditTextLayout;

public final class LabeledEditTextAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final LabeledEditTextLayout layout;

    public LabeledEditTextAnimationListener(LabeledEditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        LabeledEditTextLayout layout = this.layout;
        // The animated value must be an Integer color, as an ArgbEvaluator over int colors yields;
        // any other type throws.
        layout.label.setTextColor(((Integer) animator.getAnimatedValue()).intValue());
    }
}
