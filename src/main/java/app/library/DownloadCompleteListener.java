/*
 * Finishes one download task of a LibraryItemDownloader. The task's started and finished marks are
 * recorded first. A finished file is accepted if the task is optional, is an index task whose file
 * is absent, or the file passes isValidFile. Acceptance merges the task's flag into the item's
 * state, refreshes progress, clears the request, calls onCancel and posts a toolbar snapshot. A
 * rejected file is deleted and retried once. Finally every task of the downloader is checked, and
 * if all have started but any has not finished, a bad-connection error is shown.
 */
package app.library;

import app.di4.AppContainer;
import app.download.DownloadRequest;
import logging.Logger;
import app.reader.toolbar.ToolbarSnapshot;
import app.rx.SubjectHolder;

import com.evsanor.pressreader.android.hc.R;

import java.io.File;
import java.util.ArrayList;

public final class DownloadCompleteListener implements DownloadRequest.CompleteListener {
    public final LibraryItemDownloader.DownloadTask state;

    public DownloadCompleteListener(LibraryItemDownloader.DownloadTask state2) {
        this.state = state2;
    }

    @Override // app.download.DownloadRequest.CompleteListener
    public final void onComplete(File file, boolean finished) {
        this.state.started = true;
        this.state.finished = finished;
        if (finished) {
            // Mandatory tasks need a valid file, except that an index task may finish with no file
            // at all.
            if (!this.state.mandatory || (((this.state instanceof LibraryItemDownloader.IndexFileDownloadTask) && !file.exists()) || this.state.owner.item.isValidFile(file))) {
                LibraryItemDownloader downloader = this.state.owner;
                // The task's flag is ORed into the downloader's current flags, so bits from tasks
                // that finished earlier are kept.
                downloader.item.stateFlags.set(downloader.getFlags() | this.state.flag);
                downloader.item.updateStateFlags();
                downloader.item.setProgressValue(downloader.getState(), false);
                this.state.request.set(null);
                this.state.onCancel();
                // A failure while posting the snapshot is logged and reported, and the completion
                // check below still runs.
                try {
                    SubjectHolder.INSTANCE.post(new ToolbarSnapshot(downloader.item, this.state.flag, null));
                } catch (Throwable te) {
                    Logger.log(te);
                    AppContainer.instance().getImageLoader().report(te);
                }
            } else {
                // Invalid file: discard it and retry the request once
                file.delete();
                // Progress is reset and the task counts as unfinished, so the final check can
                // still see it as incomplete.
                this.state.downloadedBytes = 0;
                this.state.finished = false;
                // The failed mark allows a single retry, and a second invalid file falls through
                // to the final check.
                if (!this.state.failed) {
                    this.state.failed = true;
                    DownloadRequest req = this.state.request.get();
                    if (req != null) {
                        this.state.owner.downloadManager.enqueue(req);
                        // Returning skips the final check while the retried request is still
                        // pending.
                        return;
                    }
                }
            }
        }
        LibraryItemDownloader downloader2 = this.state.owner;
        // For example, with task A started and finished and task B started but not finished,
        // allStarted stays true and allFinished becomes false, so the error is shown.
        boolean allStarted = true;
        boolean allFinished = true;
        for (LibraryItemDownloader.DownloadTask task : (ArrayList<LibraryItemDownloader.DownloadTask>) downloader2.enqueue()) {
            allStarted &= task.started;
            allFinished &= task.finished;
        }
        if (allStarted && !allFinished) {
            DownloadRequest.showError(R.string.dlg_bad_connection);
            downloader2.item.activate();
        }
    }
}
