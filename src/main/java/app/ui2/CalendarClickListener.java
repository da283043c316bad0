package app.ui2;

import android.view.View;

/**
 * Does nothing on click; when set on a view it still makes that view clickable.
 */
public final class CalendarClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // no action on click
    }
}
