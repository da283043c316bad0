/*
 * Consumer whose kind picks one of two jobs, with the three constructor objects meaning different
 * things in each. Kind 0 forwards an authorization error to the DeviceAuthorizer with a
 * CredentialsRetryAction built from two stored strings. Any other kind finishes deleting a
 * collection in the bookmark dialog: it hides progress, removes the collection from the adapter,
 * renumbers the rest and runs an optional callback.
 */
package app.auth;

import app.feed2.CollectionsAdapter;
import app.dialogs2.BookmarkEditDialog;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import functional.ValueConsumer;

import java.util.Iterator;

public final class MultiStepConsumer implements ValueConsumer
{
    public final int kind;
    public final Object target;
    public final Object collection;
    public final Object onDone;

    public MultiStepConsumer(Object target, Object collection, Object onDone, int kind)
    {
        this.kind = kind;
        this.target = target;
        this.collection = collection;
        this.onDone = onDone;
    }

    @Override
    public final void accept(Object obj)
    {
        int kind = this.kind;
        Object onDone = this.onDone;
        Object collectionArg = this.collection;
        Object target = this.target;
        switch (kind) {
            case 0: {
                DeviceAuthorizer deviceAuthorizer = (DeviceAuthorizer) target;
                String first = (String) collectionArg;
                String second = (String) onDone;
                Throwable error = (Throwable) obj;
                deviceAuthorizer.getClass();
                deviceAuthorizer.handleAuthError(error, new CredentialsRetryAction(deviceAuthorizer, first, second));
                return;
            }
            default: {
                BookmarkEditDialog bookmarkEditDialog = (BookmarkEditDialog) target;
                Collection collection = (Collection) collectionArg;
                Runnable runnable = (Runnable) onDone;
                JsonElement jsonElement = (JsonElement) obj;
                int minWidth = BookmarkEditDialog.MIN_WIDTH;
                bookmarkEditDialog.hideProgress();
                CollectionsAdapter adapter = (CollectionsAdapter) bookmarkEditDialog.bookmarksView.getAdapter();
                // List.remove finds the entry through equals; if none matches, nothing is removed,
                // but the renumbering and notification still run.
                adapter.getItems().remove(collection);
                // Positions of the remaining collections are renumbered after the header rows
                int position = (adapter.hasHeader ? 1 : 0) + 1;
                Iterator iterator = adapter.getItems().iterator();
                // For example, with a header the first remaining collection gets type 2 and the
                // next 3; without a header, numbering starts at 1.
                while (iterator.hasNext()) {
                    ((Collection) iterator.next()).type = position;
                    position++;
                }
                // The removed collection keeps the type it had before renumbering, because it left
                // the list first; that value is reported as the removed adapter position.
                adapter.notifyItemRemoved(collection.type);
                // The callback is optional and skipped when null.
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }
        }
    }
}
