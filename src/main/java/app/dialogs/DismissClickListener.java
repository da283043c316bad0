/*
 * Closes the dialog when a button is clicked; mode 0 and every other mode do the same dismiss.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.autodownload.DownloadPromptHandler;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }

}
