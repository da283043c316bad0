/*
 * Serves three callbacks, chosen by kind. Kind 0 logs an add-comment error and notifies the view's
 * handler with message 200005, and kind 1 resets a bookmark edit dialog to a loading state and
 * reloads its bookmarks. Kind 2 writes a gift congratulation for a loaded catalog issue. The
 * target must be of the type its kind expects.
 */
package comments.callbacks;

import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import app.access.NullableBox;
import app.di4.AppContainer;
import app.dialogs2.BookmarkEditDialog;
import app.feed.cards.CampaignGiftHolder;
import functional.ValueConsumer;
import logging.Logger;

public final class UiResultConsumer implements ValueConsumer {

    public final Object target;
    public final int kind;

    public UiResultConsumer(final int n, final Object target) {
        this.kind = n;
        this.target = target;
    }

    @Override
    public final void accept(final Object o) {
        // There is no default branch, so a kind other than 0, 1 or 2 does nothing.
        switch (this.kind) {
            case 0: {
                final AddCommentView addCommentView = (AddCommentView)this.target;
                final Throwable t = (Throwable)o;
                int defaultValue = AddCommentView.DEFAULT_VALUE;
                Logger.log(t);
                addCommentView.handler.sendEmptyMessage(200005);
                return;
            }
            case 1: {
                final BookmarkEditDialog bookmarkEditDialog = (BookmarkEditDialog)this.target;
                bookmarkEditDialog.hideProgress();
                bookmarkEditDialog.hideKeyboard();
                // The argument is ignored; the progress message is shown and the bookmarks
                // container hidden (8 is View.GONE) before loadBookmarkState is called.
                bookmarkEditDialog.findViewById(R.id.progressMessage).setVisibility(0);
                bookmarkEditDialog.bookmarksContainer.setVisibility(8);
                bookmarkEditDialog.loadBookmarkState();
                return;
            }
            case 2: {
                final CampaignGiftHolder giftHolder = (CampaignGiftHolder)this.target;
                final NullableBox box = (NullableBox)o;
                int defaultIndex = CampaignGiftHolder.DEFAULT_INDEX;
                final CatalogIssue issue = (CatalogIssue)box.value;
                // An empty box leaves the previous message in place; otherwise the issue title is
                // filled into the gift_congratulation string, which is stored on the gift and
                // shown.
                if (issue != null) {
                    String message = AppContainer.instance().appContext.getString(R.string.gift_congratulation, issue.title);
                    giftHolder.gift.message = message;
                    giftHolder.messageView.setText(message);
                }
                return;
            }
            // Other kinds (another version's article image loader) are in UiResultConsumerOtherBranches:
            // no caller selects them.
        }
    }
}
