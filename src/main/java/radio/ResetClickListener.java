/*
 * Click listener that sends the shared Reset action to its fragment's radio action handler on
 * every click, whichever view was tapped.
 */
package radio;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {

    public final RadioFragment fragment;

    public ResetClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        Action.Reset action = Action.Reset.INSTANCE;
        RadioFragment.Companion companion = RadioFragment.Companion;
        this.fragment.handleRadioAction(action);
    }
}
