/*
 * Completion handler for the downloader's white masthead request, which is held in its
 * coverRequest slot. On success it empties the slot. On failure it resubmits the same request to
 * the download manager, so the slot stays occupied until a download succeeds or the request is
 * cancelled.
 */
package app.library;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.access.TaskExecutor;
import app.download.DownloadRequest;

public final class CacheFileCallback implements DownloadRequest.Callback {
    public final LibraryItemDownloader downloader;

    public CacheFileCallback(final LibraryItemDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onComplete(File file, boolean success) {
        final LibraryItemDownloader downloader = this.downloader;
        final AtomicReference<DownloadRequest> coverRequest = downloader.coverRequest;
        if (success) {
            // Emptying the slot lets a later mode-0 ResultConsumer claim it with
            // compareAndSet(null, ...) and start a new cover download.
            coverRequest.set(null);
        } else {
            // Retry the request unless it was cancelled
            final TaskExecutor.TaskRunnable downloadRequest = coverRequest.get();
            if (downloadRequest != null && !downloadRequest.cancelled.get()) {
                // The resubmitted object keeps this callback, so another failure comes back here
                // and retries again.
                downloader.downloadManager.submit(downloadRequest);
            }
        }
    }
}
