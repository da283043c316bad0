/*
 * Click listener that sends the shared Next action to its fragment's radio action handler on every
 * click, whichever view was tapped.
 */
package radio;

import android.view.View;

public final class NextClickListener implements View.OnClickListener {

    public final RadioFragment fragment;

    public NextClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        Action.Next action = Action.Next.INSTANCE;
        RadioFragment.Companion companion = RadioFragment.Companion;
        this.fragment.handleRadioAction(action);
    }
}
