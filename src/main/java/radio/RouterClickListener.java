/*
 * Click listener that returns the radio screen to its initial view state and then pops the child
 * fragment from the router that contains it.
 */
package radio;

import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;

public final class RouterClickListener implements View.OnClickListener {

    public final RadioFragment fragment;

    public RouterClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        RadioEvent.Initial action = RadioEvent.Initial.INSTANCE;
        RadioFragment.Companion companion = RadioFragment.Companion;
        RadioFragment radioFragment = this.fragment;
        // The Initial event goes through handleViewAction, not handleRadioAction as the other
        // buttons do, and it runs before the pop.
        radioFragment.handleViewAction(action);
        RouterFragment routerFragment = radioFragment.getRouterFragment();
        // Without a router fragment the state is still reset, but nothing is popped.
        if (routerFragment != null) {
            routerFragment.popChildFragment();
        }
    }
}
