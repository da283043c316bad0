/*
 * Runs library downloads on a fixed pool of four low-priority threads and keeps one downloader per
 * item, so repeated enqueues reuse it. Book items are keyed by CID in a HashMap and other items in
 * a RouterBase, each guarded by synchronizing on its own map. enqueue finds or creates the
 * downloader under that lock, then calls start2 outside it; cancelTask and cancelBook look up the
 * same maps to cancel.
 */
package app.download;

import android.util.Log;

import app.access.TaskExecutor;
import book.BookItemDownloader;
import bookitems.MyLibraryBookItem;
import containers.RouterBase;
import app.document.DocumentItemDownloader;
import app.document.LibraryDocument;
import app.library.LibraryItemDownloader;
import app.library.MyLibraryItem;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadManager {

    /**
     * Threads made here run at minimum priority, so downloads yield CPU to the UI and other work.
     */
    public static final class DownloadThreadFactory extends TaskExecutor.NamedThreadFactory {

        public DownloadThreadFactory(String prefix) {
            super(prefix);
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread newThread = super.newThread(r);
            newThread.setPriority(Thread.MIN_PRIORITY);
            return newThread;
        }
    }


    private static final int MAX_THREAD = 4;
    private static final int KEEP_ALIVE_SECONDS = 1;

    /**
     * Core and maximum size are both four and the priority queue is unbounded, so the pool never
     * grows past four threads and extra work waits in the queue, taken in the queue's ordering
     * rather than arrival order.
     */
    public final TaskExecutor executor = new TaskExecutor("DownloadManager", new ThreadPoolExecutor(MAX_THREAD, MAX_THREAD, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new DownloadThreadFactory("DownloadManager")));
    public final java.util.HashMap<String, LibraryItemDownloader> tasksByCid = new java.util.HashMap<>();
    public final RouterBase<LibraryItemDownloader> tasksById = new RouterBase<>();

    public void enqueue(MyLibraryItem itm) {
            LibraryItemDownloader downloader;
            if (itm instanceof MyLibraryBookItem) {
                synchronized (tasksByCid) {
                    downloader = tasksByCid.get(itm.getCid());
                    if (downloader == null) {
                        downloader = new BookItemDownloader(itm, executor);
                        Log.v("DownloadManager", "Create Task for book downloader");
                        tasksByCid.put(itm.getCid(), downloader);
                    } else {
                        Log.v("DownloadManager", "Update item");
                        downloader.item.pendingTasks.isEmpty();
                        downloader.item = itm;
                    }
                }
            } else {
                synchronized (tasksById) {
                    // Non-book downloaders are keyed by the item's getDownloadedBytes value, and
                    // the same value is used when storing below.
                    downloader = tasksById.get(itm.getDownloadedBytes());
                    if (downloader == null) {
                        if (itm instanceof LibraryDocument) {
                            downloader = new DocumentItemDownloader((LibraryDocument) itm, executor);
                        } else {
                            downloader = new LibraryItemDownloader(itm, executor);
                        }
                        tasksById.put(downloader, itm.getDownloadedBytes());
                    } else if (downloader.item.pendingTasks.isEmpty()) {
                        downloader.item = itm;
                    }
                }
            }
            // Runs for both new and reused downloaders, after the map lock is released.
            downloader.start2();
    }

    public void cancelTask(long rowId) {
        synchronized (tasksById) {
            LibraryItemDownloader downloader = tasksById.get(rowId);
            if (downloader != null) {
                downloader.cancelAll();
            }
        }
    }

    public void cancelBook(String id) {
        synchronized (tasksByCid) {
            // The cast holds for entries made by enqueue, which stores only BookItemDownloader
            // instances in tasksByCid.
            BookItemDownloader downloader = (BookItemDownloader) tasksByCid.get(id);
            if (downloader != null) {
                downloader.cancelAll();
            }
        }
    }
}
