/*
 * Click listener that sends the shared Confirm action to its fragment's radio action handler on
 * every click, whichever view was tapped.
 */
package radio;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {

    public final RadioFragment fragment;

    public ConfirmClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        Action.Confirm action = Action.Confirm.INSTANCE;
        RadioFragment.Companion companion = RadioFragment.Companion;
        this.fragment.handleRadioAction(action);
    }
}
