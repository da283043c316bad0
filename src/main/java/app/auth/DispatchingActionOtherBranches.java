package app.auth;

import com.evsanor.pressreader.android.newspaperview.ActionConsumer;

import java.util.List;

import app.dialogs2.BookmarkCollectionsDialog;
import events.CollectionEvent;
import app.rx.SubjectHolder;

import io.reactivex.disposables.Disposable;
import functional.ValueConsumer;

/**
 * DispatchingAction's accept default branch, moved out unchanged: it fills a
 * BookmarkCollectionsDialog, a dialog of another version (this version edits bookmark labels in
 * app.dialogs2.BookmarkEditDialog). Nothing hands DispatchingAction a kind that reaches it. Kept
 * out of the build (README, left-out list).
 */
public final class DispatchingActionOtherBranches implements ValueConsumer
{
    public final int kind;
    public final Object target;

    public DispatchingActionOtherBranches(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object obj)
    {
        Object target = this.target;
        switch (kind) {
            default: {
                BookmarkCollectionsDialog dialog = (BookmarkCollectionsDialog) target;
                List list = (List) obj;
                int minWidth = BookmarkCollectionsDialog.MIN_WIDTH;
                dialog.collectionsView.setVisibility(0);
                // Each call builds a new adapter from the received list, replacing the one held by
                // the dialog.
                BookmarkCollectionsDialog.ItemsAdapter adapter = (BookmarkCollectionsDialog.ItemsAdapter) (dialog.adapter = new BookmarkCollectionsDialog.ItemsAdapter(dialog, BookmarkCollectionsDialog.buildItems(list)));
                dialog.collectionsView.setAdapter(adapter);
                dialog.updateViews();
                // Every call adds another CollectionEvent subscription, kept in the dialog's
                // disposables and released with them.
                Disposable disposable = SubjectHolder.INSTANCE.ofType(CollectionEvent.class).subscribe(new ActionConsumer(5, dialog));
                dialog.disposables.add(disposable);
                return;
            }
        }
    }
}
