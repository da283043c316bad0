/*
 * Dialog click listener that dismisses the dialog whichever button is pressed.
 */
package app.book;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
