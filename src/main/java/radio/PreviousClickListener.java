/*
 * Click listener that sends the shared Previous action to its fragment's radio action handler on
 * every click, whichever view was tapped.
 */
package radio;

import android.view.View;

public final class PreviousClickListener implements View.OnClickListener {

    public final RadioFragment fragment;

    public PreviousClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        Action.Previous action = Action.Previous.INSTANCE;
        RadioFragment.Companion companion = RadioFragment.Companion;
        this.fragment.handleRadioAction(action);
    }
}
