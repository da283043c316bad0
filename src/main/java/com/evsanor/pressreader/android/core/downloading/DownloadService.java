/*
 * Runs as a bound Android service that clients reach through a Messenger, and decides when items
 * in the user's library start, resume or stop downloading. Incoming messages register or drop
 * reply messengers, or request work for a single item; onCreate subscribes to library, item and
 * network events and starts a pass over all items. Work runs on TaskExecutor.DEFAULT_EXECUTOR,
 * where StartDownloadTask begins downloads and enqueueDownload refreshes, activates or cancels
 * items and then updates progress. Both paths apply the Wi-Fi-only rule through isDownloadAllowed.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import app.access.NetworkUtils;
import app.access.StorageUtils;
import app.access.TaskExecutor;
import app.auth.ResultConsumer;
import bookitems.MyLibraryBookItem;
import app.di4.AppContainer;
import io.reactivex.disposables.CompositeDisposable;
import app.download.DownloadManager;
import app.download.DownloadNotifier;
import app.download.DownloadServiceCallback;
import app.download.ItemWrapper;
import app.download.ParserHandler;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import logging.Logger;
import app.reader.trial.ActionHandler;
import app.rx.SubjectHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import schedulers.UiScheduler;

public class DownloadService extends Service {

    public static final int DEFAULT_ID;
    static {
        DEFAULT_ID = 0;
    }

    public CompositeDisposable disposables;
    /**
     * onBind hands this out, and its handler dispatches on message.what.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Reply messengers of bound clients; adds and removes synchronize on the list itself.
     */
    public final ArrayList<Messenger> clients = new ArrayList<>();

    public DownloadManager notifications;
    public final DownloadNotifier progressTracker = new DownloadNotifier();
    public DownloadServiceCallback mediaListener;

    public final class IncomingHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                // register client
                case 1: {
                    synchronized (clients) {
                        clients.add(message.replyTo);
                    }
                    break;
                }
                // unregister client
                case 2: {
                    synchronized (clients) {
                        clients.remove(message.replyTo);
                    }
                    break;
                }
                // start downloading a single item
                case 3: {
                    // arg1 is an int, so only ids within int range can be requested;
                    // StartDownloadTask looks the id up with findById.
                    final long itemId = message.arg1;
                    DownloadRequest request = new DownloadRequest(itemId, false);
                    int defaultId = DEFAULT_ID;
                    TaskExecutor.DEFAULT_EXECUTOR.submit(new StartDownloadTask(DownloadService.this, request, false));
                    break;
                }
                // refresh a single item
                case 4: {
                    // Unlike case 3, this goes through enqueueDownload, which matches the id
                    // against each item's getDownloadedBytes.
                    final long itemId = message.arg1;
                    DownloadRequest request = new DownloadRequest(itemId, false);
                    int defaultId = DEFAULT_ID;
                    enqueueDownload(request);
                    break;
                }
                default: {
                    super.handleMessage(message);
                }
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public final void onCreate() {
        Logger.Tree log = Logger.DEFAULT;
        log.tag("DownloadService");
        log.debug("onCreate");

        notifications = new DownloadManager();
        disposables = new CompositeDisposable();
        // Each subscription is collected so onDestroy can release them all with one dispose call;
        // events are observed on the UI scheduler.
        disposables.add(SubjectHolder.INSTANCE.ofType(MyLibraryCatalog.LibraryUpdatedEvent.class).observeOn(UiScheduler.get()).subscribe(new ActionHandler(1, this), new logging.ErrorLogger()));
        disposables.add(SubjectHolder.INSTANCE.ofType(ItemWrapper.class).observeOn(UiScheduler.get()).subscribe(new ResultConsumer(1, this), new ParserHandler(0)));
        disposables.add(NetworkUtils.fetchRequest(new app.dialogs3.ResultConsumer(2, this)));
        final DownloadServiceCallback downloadServiceCallback = new DownloadServiceCallback(this);
        // Kept in mediaListener so onDestroy can remove this same instance from the static
        // listener list.
        StorageUtils.storageListenerList.add(downloadServiceCallback);
        mediaListener = downloadServiceCallback;
        startDownloads(NetworkUtils.checkNetworkState());
    }

    public final void startDownloads(boolean hasNetworkConnection) {
        // Downloads start only with a connection and either the internal-memory preference on or
        // storage that is available and writable; otherwise every item goes through
        // enqueueDownload.
        if (hasNetworkConnection && (AppContainer.instance().getServiceRegistry().getPreferences().getBoolean("PressReader.UseInternalMemory", false) || (StorageUtils.storageAvailable && StorageUtils.storageWritable))) {
            // Neither all-items branch reads itemId when allItems is true.
            DownloadRequest request = new DownloadRequest(-2147483648L, true);
            TaskExecutor.DEFAULT_EXECUTOR.submit(new StartDownloadTask(this, request, true));
        } else {
            enqueueDownload(new DownloadRequest(-2147483648L, true));
        }
    }

    /** Connection changes (true = connected): a connection that is back starts the pending downloads. */
    public final void onLoadedUserAccount(Boolean connected) {
        startDownloads(connected);
    }

    public final void enqueueDownload(final DownloadRequest downloadRequest) {
        TaskExecutor.DEFAULT_EXECUTOR.submit(new TaskExecutor.TaskRunnable() {
            @Override
            public final void run() {
                // For a single item, the library read lock is held only during the search, so
                // refresh and cancel below run without it.
                if (!downloadRequest.allItems) {
                    MyLibraryCatalog catalog = AppContainer.instance().getUserRepository();
                    ReentrantReadWriteLock lock = MyLibraryCatalog.lock;
                    // find the requested item while holding the library read lock
                    lock.readLock().lock();
                    MyLibraryItem item = null;
                    try {
                        Iterator iterator = catalog.getItems().iterator();
                        while (iterator.hasNext()) {
                            MyLibraryItem candidate = (MyLibraryItem) iterator.next();
                            if (candidate.getDownloadedBytes().longValue() == downloadRequest.itemId) {
                                item = candidate;
                                break;
                            }
                        }
                    } finally {
                        lock.readLock().unlock();
                    }

                    if (item != null && canStartDownload(DownloadService.this, item)) {
                        item.refresh();
                    }

                    // instanceof is false for null, so an id that matched nothing still cancels
                    // the task by that id.
                    if (item instanceof MyLibraryBookItem) {
                        notifications.cancelBook(item.getCid());
                        progressTracker.updateProgress(getBaseContext());
                    } else {
                        notifications.cancelTask(downloadRequest.itemId);
                        progressTracker.updateProgress(getBaseContext());
                    }
                } else {
                    // Works on the list from copyItems, so no lock is taken; items that can start
                    // are activated unless a sync is pending, and every other item is refreshed.
                    for (MyLibraryItem item : (ArrayList<MyLibraryItem>) AppContainer.instance().getUserRepository().copyItems()) {
                        if (canStartDownload(DownloadService.this, item)) {
                            if (!item.isSyncPending) {
                                item.activate();
                            }
                        } else {
                            item.refresh();
                        }
                    }
                    progressTracker.updateProgress(getBaseContext());
                }
            }
        });
    }

    public static boolean canStartDownload(DownloadService downloadService, MyLibraryItem item) {
        // True only for an unfinished item that is downloading while there is no connection or
        // downloads are not allowed.
        return (!NetworkUtils.checkNetworkState() || !isDownloadAllowed()) && !item.isComplete() && item.isDownloading();
    }

    public static boolean isDownloadAllowed() {
        // Allowed unless the Wi-Fi-only data setting is on and Wi-Fi is not connected.
        return !AppContainer.instance().getServiceRegistry().isDataAccessWifi() || NetworkUtils.isWifiConnected();
    }

    @Override
    public final void onDestroy() {
        // A last all-items pass is submitted before the subscriptions and storage listener are
        // released, and it runs on the executor after this method returns.
        enqueueDownload(new DownloadRequest(-2147483648L, true));
        disposables.dispose();

        StorageUtils.storageListenerList.remove(mediaListener);
        super.onDestroy();
    }

    public static final class DownloadRequest {
        public final long itemId;
        public final boolean allItems;

        public DownloadRequest(long itemId, boolean allItems) {
            this.itemId = itemId;
            this.allItems = allItems;
        }
    }
}
