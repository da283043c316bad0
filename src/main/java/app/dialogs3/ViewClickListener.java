package app.dialogs3;

import android.view.View;

/**
 * Set on the fragment root so taps don't reach views behind it.
 */
public final class ViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Clicks on the root view are consumed and ignored.
    }
}
