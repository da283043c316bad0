package app.ui2;

import android.view.View;

public final class FilterClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // no action on click
    }
}
