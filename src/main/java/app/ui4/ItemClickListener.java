/*
 * Click listener built with a position; every branch of onClick returns without changing any
 * state.
 */
package app.ui4;

import android.view.View;

// Listener
public final class ItemClickListener implements View.OnClickListener {

    public final int position;

    public ItemClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (position) {
            case 0: {
                int state = PopupFragment.DEFAULT_VALUE;
                return;
            }
            default:
                return;
        }
    }
}
