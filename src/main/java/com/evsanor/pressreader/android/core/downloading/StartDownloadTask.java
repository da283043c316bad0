/*
 * Starts downloads on the task executor, either for one library item or for all of them, as
 * DownloadService requests. For all items it walks a date-sorted copy of the library and
 * activates, cancels or enables each one. For a single item it attaches a progress listener and
 * queues the item with the service's download manager, or hands it back to enqueueDownload when
 * its data directory is missing.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.util.Log;

import app.access.TaskExecutor;
import app.book.ItemDateComparator;
import app.di4.AppContainer;
import app.dispatch2.DownloadProgressListener;
import app.library.MyLibraryItem;
import logging.Logger;

import bookitems.MyLibraryBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class StartDownloadTask extends TaskExecutor.TaskRunnable {
    public final boolean autoStart;
    public final DownloadService service;
    public final DownloadService.DownloadRequest request;

    public StartDownloadTask(DownloadService service, DownloadService.DownloadRequest request, boolean autoStart) {
        this.service = service;
        this.request = request;
        this.autoStart = autoStart;
    }

    @Override
    public final void run() {
        String message = "startDownloading " + (request.allItems ? "All items" : (Object) Long.valueOf(request.itemId));
        Logger.Tree log = Logger.DEFAULT;
        log.tag("DownloadService");
        log.debug(message);

        if (request.allItems) {
            final ArrayList items = AppContainer.instance().getUserRepository().copyItems();
            // Works on a sorted copy, so items are handled in ItemDateComparator order without
            // holding the library.
            Collections.sort(items, new ItemDateComparator());
            Iterator it = items.iterator();
            while (true) {
                if (it.hasNext()) {
                    final MyLibraryItem myLibraryItem = (MyLibraryItem) it.next();
                    // books without an article are skipped
                    boolean downloadable = !(myLibraryItem instanceof MyLibraryBookItem) || ((MyLibraryBookItem) myLibraryItem).getBook() != null;
                    // The book check above is null-safe because instanceof is false for null.
                    if (myLibraryItem == null) continue;
                    if (!myLibraryItem.isComplete() && downloadable) {
                        // When downloads are not allowed, items without a pending sync are
                        // activated; otherwise state flag 0x1000 leads to cancel, and any other
                        // item has downloading set to autoStart.
                        if (!DownloadService.isDownloadAllowed() && !myLibraryItem.isSyncPending) {
                            myLibraryItem.activate();
                        } else {
                            if ((myLibraryItem.stateFlags.get() & 0x1000) != 0) {
                                myLibraryItem.cancel();
                            } else {
                                myLibraryItem.setDownloadEnabled(this.autoStart);
                            }
                        }
                    }
                } else {
                    break;
                }
            }
        } else {
            final MyLibraryItem myLibraryItem2 = AppContainer.instance().getUserRepository().findById(this.request.itemId);
            // A single item proceeds only when downloads are allowed or it has a pending sync; an
            // unknown id does nothing.
            if (myLibraryItem2 != null && (DownloadService.isDownloadAllowed() || myLibraryItem2.isSyncPending)) {
                myLibraryItem2.setProgressListener(new DownloadProgressListener(this.service, myLibraryItem2));
                // A null cacheDir or an existing base directory lets the item be queued directly.
                if (myLibraryItem2.cacheDir == null || myLibraryItem2.getBaseDir(true).exists()) {
                    this.service.notifications.enqueue(myLibraryItem2);
                } else {
                    Log.v("DownloadService", "No data dir found");
                    // Re-requests the item through enqueueDownload with getDownloadedBytes, the
                    // value that method matches items on.
                    this.service.enqueueDownload(new DownloadService.DownloadRequest(myLibraryItem2.getDownloadedBytes(), false));
                    myLibraryItem2.activate();
                }
            }
        }
    }
}
