package app.auth;

import android.content.DialogInterface;

import app.settings2.SettingsFragment;
import app.ui4.MyLibraryFragment;

/**
 * Every kind only dismisses the dialog. The index of the clicked button is never read.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogButtonListener(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                int i2 = MyLibraryFragment.DEFAULT_INDEX;
                dialogInterface.dismiss();
                return;
            default:
                int i3 = SettingsFragment.INITIAL_VALUE;
                dialogInterface.dismiss();
                return;
        }
    }
}
