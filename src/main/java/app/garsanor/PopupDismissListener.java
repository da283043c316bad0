/*
 * Clears the presenter's dialog reference when the popup is dismissed, so MirovikPopupPresenter
 * creates a new dialog the next time it shows one.
 */
package app.garsanor;

import android.content.DialogInterface;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    public final MirovikPopupPresenter presenter;

    public PopupDismissListener(MirovikPopupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        presenter.dialog = null;
    }
}
