/*
 * Cancelling the location rationale dialog still goes through runPendingAction, so a stored
 * deferred action runs instead of being dropped.
 */
package app.dralalia;

import android.content.DialogInterface;

public final class MirovikCancelListener implements DialogInterface.OnCancelListener {
    public final MirovikManager manager;

    public MirovikCancelListener(MirovikManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.manager.runPendingAction();
    }
}
