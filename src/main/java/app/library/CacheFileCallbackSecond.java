/*
 * Completion handler for the downloader's colour masthead request, which is held in its
 * pendingRequest slot. On success it empties the slot. On failure it resubmits the same request,
 * so the slot stays claimed until a download succeeds or the request is cancelled.
 */
package app.library;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.access.TaskExecutor;
import app.download.DownloadRequest;

public final class CacheFileCallbackSecond implements DownloadRequest.Callback {
    public final LibraryItemDownloader downloader;

    public CacheFileCallbackSecond(final LibraryItemDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onComplete(File file, boolean success) {
        final LibraryItemDownloader downloader = this.downloader;
        final AtomicReference<DownloadRequest> pendingRequest = downloader.pendingRequest;
        if (success) {
            // With the slot empty again, ResultConsumer's compareAndSet(null, ...) loop can place
            // a fresh colour request.
            pendingRequest.set(null);
        } else {
            // Retry the request unless it was cancelled
            final TaskExecutor.TaskRunnable downloadRequest = pendingRequest.get();
            if (downloadRequest != null && !downloadRequest.cancelled.get()) {
                // The same request object is resubmitted with its callback intact, so repeated
                // failures keep retrying.
                downloader.downloadManager.submit(downloadRequest);
            }
        }
    }
}
