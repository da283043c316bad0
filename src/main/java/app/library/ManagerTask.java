/*
 * Background task that adds the downloader's library item to the app-wide search index.
 */
package app.library;

import app.access.TaskExecutor;
import app.di4.AppContainer;
import logging.Logger;

public final class ManagerTask extends TaskExecutor.TaskRunnable {
    public final LibraryItemDownloader downloader;

    public ManagerTask(final LibraryItemDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        try {
            AppContainer.instance().getSearchIndex().addItem(this.downloader.item);
        }
        catch (Throwable t) {
            // Any Throwable is logged and swallowed, so an indexing failure never escapes to the
            // executor running this task.
            Logger.logError(t);
        }
    }
}
