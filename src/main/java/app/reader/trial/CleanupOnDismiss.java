/*
 * Dismiss listener that clears the presenter's subscriptions. ResultHandler attaches it to the
 * yes/no not-eligible dialog.
 */
package app.reader.trial;

import android.content.DialogInterface;

public final class CleanupOnDismiss implements DialogInterface.OnDismissListener {

    public final TrialPresenter presenter;

    public CleanupOnDismiss(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        presenter.dispose();
    }
}
