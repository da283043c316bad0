/*
 * A single ValueConsumer class that serves five unrelated callbacks, chosen by kind. Each kind
 * casts target to the type it needs. The five actions are: pass an authorization error to
 * DeviceAuthorizer, refresh a download session when the library changes, report a comments error,
 * fill a bookmark dialog's list, and apply collection tags to an article.
 */
package app.auth;

import android.widget.Toast;

import app.book.DownloadSessionManager;
import app.dialogs2.BookmarkEditDialog;
import app.feed2.FeedAdapter;
import app.library.MyLibraryCatalog;
import app.reader2.Article;
import app.reader.toolbar.ArticleEvent;
import app.rx.SubjectHolder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import functional.ValueConsumer;

import java.util.List;

import logging.Logger;
import app.collections.OnlineCollectionLoader;

public final class MultiActionConsumer implements ValueConsumer {
    public final int kind;
    public final Object target;

    public MultiActionConsumer(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // functional.ValueConsumer
    public final void accept(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                // Calls the static failure handler with the authorizer as its first argument.
                DeviceAuthorizer.onFailure((DeviceAuthorizer) obj2, (Throwable) obj);
                return;
            case 1:
                DownloadSessionManager downloadSessionManager = (DownloadSessionManager) obj2;
                MyLibraryCatalog.LibraryUpdatedEvent libraryUpdatedEvent = (MyLibraryCatalog.LibraryUpdatedEvent) obj;
                downloadSessionManager.getClass();
                try {
                    // Any exception from the refresh is logged and swallowed, so it never reaches
                    // whoever delivered the event.
                    downloadSessionManager.onDataChanged();
                    return;
                } catch (Throwable th) {
                    Logger.log(th);
                    return;
                }
            case 2:
                BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) obj2;
                Throwable th2 = (Throwable) obj;
                // 8 is View.GONE, so the progress message is hidden before the toast appears.
                baseCommentsThreadView.getProgressMessage().setVisibility(8);
                // 1 is Toast.LENGTH_LONG. The message is the error's localized message.
                Toast.makeText(baseCommentsThreadView.getContext(), th2.getLocalizedMessage(), 1).show();
                return;
            case 3:
                BookmarkEditDialog bookmarkEditDialog = (BookmarkEditDialog) obj2;
                List list = (List) obj;
                FeedAdapter feedAdapter = bookmarkEditDialog.collectionState;
                // The items are replaced and the adapter is notified before the content view is
                // shown.
                feedAdapter.setItems(list);
                feedAdapter.notifyDataSetChanged();
                bookmarkEditDialog.showContent();
                return;
            default:
                OnlineCollectionLoader onlineCollectionLoader = (OnlineCollectionLoader) obj2;
                JsonElement jsonElement = (JsonElement) obj;
                onlineCollectionLoader.getClass();
                // Expects a JSON object with a "collections" array. If the key is missing, Gson
                // returns null and that null is passed to setTagIds.
                JsonArray asJsonArray = jsonElement.getAsJsonObject().getAsJsonArray("collections");
                Article article = onlineCollectionLoader.collectionStore;
                article.setTagIds(asJsonArray);
                // The updated article is posted on the shared subject, so its listeners receive
                // the new tags.
                SubjectHolder.INSTANCE.post(new ArticleEvent(article));
                return;
        }
    }
}
