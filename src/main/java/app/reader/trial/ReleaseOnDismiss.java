/*
 * Dismiss listener that clears the presenter's subscriptions. ResultHandler attaches it to the
 * one-button dialog shown for unlimited users.
 */
package app.reader.trial;

import android.content.DialogInterface;

public final class ReleaseOnDismiss implements DialogInterface.OnDismissListener {

    public final TrialPresenter presenter;

    public ReleaseOnDismiss(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        presenter.dispose();
    }
}
