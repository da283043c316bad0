/*
 * Dialog button listener that dismisses the dialog it is attached to, for every kind.
 * NewspaperActionHandler uses kind 0 as the cancel button of the postpone-sleep chooser.
 */
package app.actions2;

import android.content.DialogInterface;

import app.settings2.SettingsFragment;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                int initialValue = SettingsFragment.INITIAL_VALUE;
                dialog.dismiss();
            }
        }
    }
}
