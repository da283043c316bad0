/*
 * Download action that links a library item to a DQSyncWorker's download manager and
 * notifications. onStart installs a progress listener that refreshes the worker's notification. It
 * then enqueues the item, or, when the item has a cacheDir whose base directory is missing,
 * cancels its download and activates it. onStop cancels the item's download, refreshing it first
 * if it was mid-download without a usable connection, then replaces its stateHelper and hides the
 * notification.
 */
package app.ixnotor;

import android.content.Context;

import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncWorker;

import bookitems.MyLibraryBookItem;
import app.download.DownloadManager;
import app.di4.AppContainer;
import app.library.ItemDownloadAction;
import app.library.MyLibraryItem;
import app.library.ServiceItemDownloadAction;
import app.access.NetworkUtils;

public final class LibraryDownloadTask extends ItemDownloadAction {
    public final DQSyncWorker syncWorker;
    public final MyLibraryItem issue;
    public final Context context;

    public LibraryDownloadTask(Context context, DQSyncWorker syncWorker, MyLibraryItem item) {
        super(item);
        this.issue = item;
        this.syncWorker = syncWorker;
        this.context = context;
    }

    @Override
    public final void onStart() {
        logging.Logger.Tree log = logging.Logger.DEFAULT;
        log.tag("getMyLibraryDownloadingViaWorker");
        log.d("startDownloadingProcess");

        DQSyncWorker dqSyncWorker = syncWorker;
        Context context = this.context;
        MyLibraryItem myLibraryItem = issue;

        // The percent value is ignored; each progress update just asks the notifications to
        // redraw.
        myLibraryItem.setProgressListener(percent -> dqSyncWorker.notifications.update(context));

        // A null cacheDir goes straight to enqueue, as does an existing base directory.
        if (myLibraryItem.cacheDir == null || myLibraryItem.getBaseDir(true).exists()) {
            dqSyncWorker.downloadManager.enqueue(myLibraryItem);
        } else {
            // With no network, or Wi-Fi-only data access without Wi-Fi, an incomplete item that is
            // still downloading is refreshed before being cancelled.
            if ((!NetworkUtils.checkNetworkState() || (AppContainer.instance().getServiceRegistry().isDataAccessWifi() && !NetworkUtils.isWifiConnected())) && !myLibraryItem.isComplete() && myLibraryItem.isDownloading()) {
                myLibraryItem.refresh();
            }
            // Books are cancelled by content id; other items go through cancelTask with a numeric
            // value from the item.
            if (myLibraryItem instanceof MyLibraryBookItem) {
                DownloadManager dm = dqSyncWorker.downloadManager;
                dm.cancelBook(myLibraryItem.getCid());
            } else {
                DownloadManager dm = dqSyncWorker.downloadManager;
                dm.cancelTask(myLibraryItem.downloadedBytes);
            }
            myLibraryItem.activate();
        }
    }

    @Override
    public final void onStop() {
        logging.Logger.Tree log = logging.Logger.DEFAULT;
        log.tag("getMyLibraryDownloadingViaWorker");
        log.d("stopDownloadingProcess");

        DQSyncWorker dqSyncWorker = syncWorker;
        Context context = this.context;
        MyLibraryItem myLibraryItem = issue;

        if ((!NetworkUtils.checkNetworkState() || (AppContainer.instance().getServiceRegistry().isDataAccessWifi() && !NetworkUtils.isWifiConnected())) && !myLibraryItem.isComplete() && myLibraryItem.isDownloading()) {
            myLibraryItem.refresh();
        }
        if (myLibraryItem instanceof MyLibraryBookItem) {
            DownloadManager dm = dqSyncWorker.downloadManager;
            dm.cancelBook(myLibraryItem.getCid());
        } else {
            DownloadManager dm = dqSyncWorker.downloadManager;
            dm.cancelTask(myLibraryItem.rowId);
        }

        // The item's state handling moves to a new ServiceItemDownloadAction before the
        // notification is hidden.
        myLibraryItem.stateHelper = new ServiceItemDownloadAction(myLibraryItem);

        dqSyncWorker.notifications.hide(context);
    }
}
