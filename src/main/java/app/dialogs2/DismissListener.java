/*
 * Runs when the edit dialog closes and disposes every Rx subscription the dialog holds. If a
 * collection state exists, it also disposes that state's subscriptions and notifies its callback,
 * if any, through onDismissed.
 */
package app.dialogs2;

import android.content.DialogInterface;

import app.feed2.CollectionState;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final BookmarkEditDialog dialog;

    public DismissListener(BookmarkEditDialog bookmarkEditDialog) {
        dialog = bookmarkEditDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        BookmarkEditDialog bookmarkEditDialog = dialog;
        bookmarkEditDialog.disposables.clear();
        CollectionState collectionState = bookmarkEditDialog.collectionState;
        if (collectionState != null) {
            collectionState.disposables.clear();
            CollectionState.Callback callback = collectionState.callback;
            if (callback != null) {
                callback.onDismissed();
            }
        }
    }
}
