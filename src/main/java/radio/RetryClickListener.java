/*
 * Click listener that sends the shared Retry action to its fragment's radio action handler on
 * every click, whichever view was tapped.
 */
package radio;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {

    public final RadioFragment fragment;

    public RetryClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        Action.Retry action = Action.Retry.INSTANCE;
        RadioFragment.Companion companion = RadioFragment.Companion;
        this.fragment.handleRadioAction(action);
    }
}
