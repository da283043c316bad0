/*
 * Dismiss listener that clears all of the presenter's subscriptions when its dialog closes.
 */
package app.reader.trial;

import android.content.DialogInterface;

public final class DisposeOnDismiss implements DialogInterface.OnDismissListener {

    public final TrialPresenter presenter;

    public DisposeOnDismiss(TrialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        presenter.dispose();
    }
}
