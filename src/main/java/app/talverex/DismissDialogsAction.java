/*
 * Rx action that closes the popup first and then the captured progress dialog.
 */
package app.talverex;

import android.app.Dialog;
import android.app.ProgressDialog;

public final class DismissDialogsAction implements io.reactivex.functions.Action {
    public final TalveRexPopup popup;
    public final Dialog dialog;

    /**
     * The progress dialog is stored as a plain Dialog because only dismiss is used.
     */
    public DismissDialogsAction(TalveRexPopup popup, ProgressDialog dialog) {
        this.popup = popup;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        popup.dismiss();
        dialog.dismiss();
    }
}
