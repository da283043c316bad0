/*
 * Click listener that sends the shared Close action to its fragment's radio action handler on
 * every click, whichever view was tapped.
 */
package radio;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {

    public final RadioFragment fragment;

    public CloseClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        Action.Close action = Action.Close.INSTANCE;
        RadioFragment.Companion companion = RadioFragment.Companion;
        this.fragment.handleRadioAction(action);
    }
}
