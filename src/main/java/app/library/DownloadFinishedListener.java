/*
 * Handles completion of the downloader's thumbnail request. On success it first downloads
 * advertisements when advertisementInfo is set, logging any failure. It then ORs bit 4 into the
 * item's state flags, refreshes progress with true, and clears thumbnailRequest. On an unfinished
 * result, the stored request is enqueued again unless it was cleared or cancelled, and this
 * happens on every unfinished completion.
 */
package app.library;

import app.access.TaskExecutor;
import app.download.DownloadRequest;
import logging.Logger;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class DownloadFinishedListener implements DownloadRequest.CompleteListener {
    public final LibraryItemDownloader loader;

    public DownloadFinishedListener(LibraryItemDownloader loader2) {
        this.loader = loader2;
    }

    @Override // app.download.DownloadRequest.CompleteListener
    public final void onComplete(File file, boolean finished) {
        LibraryItemDownloader libraryItemDownloader = this.loader;
        AtomicReference<DownloadRequest> downloadRequest = libraryItemDownloader.thumbnailRequest;
        if (finished) {
            if (libraryItemDownloader.item.advertisementInfo != null) {
                try {
                    libraryItemDownloader.item.downloadAdvertisements();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
            // getFlags supplies the current bits, so flags set by other tasks survive.
            libraryItemDownloader.item.stateFlags.set(libraryItemDownloader.getFlags() | 4);
            libraryItemDownloader.item.updateStateFlags();
            libraryItemDownloader.item.setProgressValue(libraryItemDownloader.getState(), true);
            downloadRequest.set(null);
            return;
        }
        TaskExecutor.TaskRunnable request = downloadRequest.get();
        // A request that is null or cancelled is dropped rather than retried.
        if (request != null && !request.cancelled.get()) {
            libraryItemDownloader.downloadManager.enqueue(request);
        }
    }
}
