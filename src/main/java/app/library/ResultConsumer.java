/*
 * Dispatches a received value to one of several targets, chosen by mode. Modes 0 to 3 cover
 * starting masthead downloads, posting a selection event, caching collections JSON and filling a
 * bookmark dialog. Any other mode applies a page-set action to a view. In mode 0, two atomic slots
 * on the downloader ensure at most one white and one colour masthead request is in flight at a
 * time. CacheFileCallback and CacheFileCallbackSecond empty those slots again when a download
 * succeeds.
 */
package app.library;

import app.access.TaskExecutor;
import app.articlecomments.CollectionsRepository;
import app.dialogs2.BookmarkEditDialog;
import app.download.DownloadRequest;
import app.feed2.FeedAdapter;
import catalog.ImageMetadata;
import display.DisplayUtils;
import app.rx.SubjectHolder;
import selection.ItemsSelectedEvent;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.view.CreatePageSetContextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import functional.ValueConsumer;

public final class ResultConsumer implements ValueConsumer {
    public final int mode;
    public final Object target;

    public ResultConsumer(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(final Object o) {
        final int mode = this.mode;
        final Object target = this.target;
        switch (mode) {
            default: {
                // The incoming map is cast but not used further; only the page-set action is
                // applied to the target view.
                final CreatePageSetContextView createPageSetContextView = (CreatePageSetContextView)target;
                final HashMap hashMap = (HashMap)o;
                final float defaultScale = CreatePageSetContextView.defaultScale;
                createPageSetContextView.getClass();
                createPageSetContextView.applyAction(new CreatePageSetContextView.PageSetAction(createPageSetContextView));
                return;
            }
            case 3: {
                final BookmarkEditDialog bookmarkEditDialog = (BookmarkEditDialog)target;
                // The collection state is stored on the dialog before the adapter is set, so the
                // dialog keeps the same object it displays.
                final app.feed2.CollectionState collectionState = bookmarkEditDialog.collectionState = (app.feed2.CollectionState)o;
                bookmarkEditDialog.bookmarksView.setAdapter(collectionState);
                bookmarkEditDialog.showContent();
                return;
            }
            case 2: {
                final CollectionsRepository collectionsRepository = (CollectionsRepository)target;
                final JsonElement element = (JsonElement)o;
                collectionsRepository.getClass();
                // Caching goes through the companion object; the repository instance only supplies
                // the mode's target.
                CollectionsRepository.Companion.saveCollectionsCache(element);
                return;
            }
            case 1: {
                // The target is the selection key string and the value holds the selected item
                // indices.
                SubjectHolder.INSTANCE.post(new ItemsSelectedEvent((String)target, (int[])o));
                return;
            }
            case 0: {
                final LibraryItemDownloader downloader = (LibraryItemDownloader)target;
                final ImageMetadata metadata = (ImageMetadata)o;
                downloader.getClass();
                final ArrayList<String> list = new ArrayList<String>();
                // The white masthead image URL is built for a 24 dp size converted to device
                // pixels. For example, 24 dp becomes 48 px at a density of 2.
                list.add((String)ImageMetadata.Factory.urlBuilder(DisplayUtils.dpToPx(24), metadata.whiteImageId).build());
                final DownloadRequest downloadRequest = new DownloadRequest(10, list, downloader.item.getMastheadDir(), downloader.item);
                final CacheFileCallback callback = new CacheFileCallback(downloader);
                downloadRequest.callback.set(callback);
                final AtomicReference<DownloadRequest> coverRequest = downloader.coverRequest;
                TaskExecutor downloadManager;
                // Submit only if no other cover request is pending
                do {
                    // If the slot is empty, this request claims it and is submitted. If another
                    // request holds the slot, the loop exits without submitting.
                    final boolean claimed = coverRequest.compareAndSet(null, downloadRequest);
                    // The manager fetched here is also used for the colour request below, so this
                    // assignment must stay inside the loop that always runs at least once.
                    downloadManager = downloader.downloadManager;
                    if (claimed) {
                        downloadManager.submit(downloadRequest);
                        break;
                    }
                } while (coverRequest.get() == null);
                final ArrayList<String> list2 = new ArrayList<String>();
                list2.add((String)ImageMetadata.Factory.urlBuilder(DisplayUtils.dpToPx(24), metadata.colorImageId).build());
                final DownloadRequest downloadRequest2 = new DownloadRequest(10, list2, downloader.item.getColorMastheadDir(), downloader.item);
                final CacheFileCallbackSecond callback2 = new CacheFileCallbackSecond(downloader);
                downloadRequest2.callback.set(callback2);
                final AtomicReference<DownloadRequest> pendingRequest = downloader.pendingRequest;
                // The colour request is attempted whatever happened to the white one. If another
                // colour request already occupies the slot, the method returns without submitting.
                while (!pendingRequest.compareAndSet(null, downloadRequest2)) {
                    if (pendingRequest.get() != null) {
                        return;
                    }
                }
                downloadManager.submit(downloadRequest2);
                return;
            }
        }
    }
}
