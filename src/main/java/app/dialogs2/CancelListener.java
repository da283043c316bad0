/*
 * Clears the edit dialog's progressDialog field when the progress dialog is cancelled, so the next
 * showProgress builds a new one.
 */
package app.dialogs2;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final BookmarkEditDialog dialog;

    public CancelListener(BookmarkEditDialog bookmarkEditDialog) {
        dialog = bookmarkEditDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialog.progressDialog = null;
    }
}
