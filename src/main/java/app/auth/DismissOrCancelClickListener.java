/*
 * Dialog button listener that closes the dialog. Kind 1 cancels it and every other kind dismisses
 * it. The index of the clicked button is ignored.
 */
package app.auth;

import android.content.DialogInterface;

import app.feed2.ViewHolder;

public final class DismissOrCancelClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissOrCancelClickListener(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                // Unlike dismiss(), cancel() also fires the dialog's cancel listener, if one is
                // set.
                dialogInterface.cancel();
                return;
            default:
                int i2 = ViewHolder.Constants.DEFAULT_STATE;
                dialogInterface.dismiss();
                return;
        }
    }
}
