/*
 * Handles the delete button of the confirmation alert. It dismisses the alert, then calls
 * BookmarkEditDialog.deleteCollection again with the same collection and callback and confirm set
 * to true, so this time the delete runs instead of prompting again.
 */
package app.dialogs2;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class CollectionDeleteListener implements DialogInterface.OnClickListener {
    public final Collection collection;
    public final Runnable runnable;
    public final BookmarkEditDialog editDialog;

    public CollectionDeleteListener(BookmarkEditDialog bookmarkEditDialog, Collection collection, Runnable runnable) {
        editDialog = bookmarkEditDialog;
        this.collection = collection;
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BookmarkEditDialog bookmarkEditDialog = editDialog;
        dialog.dismiss();
        bookmarkEditDialog.deleteCollection(collection, runnable, true);
    }
}
