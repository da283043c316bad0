/*
 * Stores the first progress argument as the task's downloadedBytes and the second as totalBytes,
 * then pushes the owner's recomputed state to the item as its progress.
 */
package app.library;

import app.download.DownloadRequest;

public final class DownloadProgressListener implements DownloadRequest.ProgressListener {
    public final LibraryItemDownloader.DownloadTask state;

    public DownloadProgressListener(LibraryItemDownloader.DownloadTask state2) {
        this.state = state2;
    }

    @Override // app.download.DownloadRequest.ProgressListener
    public final void onProgress(long expectedLength, long totalLength) {
        this.state.downloadedBytes = expectedLength;
        this.state.totalBytes = totalLength;
        this.state.owner.item.setProgressValue(this.state.owner.getState(), false);
    }
}
