/*
 * Downloads one file: run() tries each url in order, and download() streams one url into a
 * temporary file, renaming it over the target only after the byte count checks out. The inherited
 * cancelled flag is checked before, between and during attempts, so a cancel stops the work
 * without telling anyone. Listeners sit in atomic references so other threads can set or swap them
 * while the task runs. completeListener hears the outcome first, then callback, both with the same
 * target and flag.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.access.StorageUtils;
import app.access.TaskExecutor;
import app.library.MyLibraryItem;
import logging.Logger;

/**
 * One file of a library item's download: the urls are tried in turn and the first that answers is
 * written to the target file. The download manager's queue orders requests by priority, highest
 * first. Progress goes to progressListener; the result (the target and whether it was written)
 * goes to completeListener and then to callback.
 */
public class DownloadRequest extends TaskExecutor.TaskRunnable implements Comparable<DownloadRequest> {

    public interface ProgressListener {
        void onProgress(long downloadedBytes, long totalBytes);
    }

    public interface CompleteListener {
        void onComplete(File file, boolean finished);
    }

    public interface Callback {
        void onComplete(File file, boolean success);
    }

    public final int priority;
    /**
     * run() reads this once into a local, so one pass iterates a single list even if the field is
     * replaced meanwhile.
     */
    public volatile List<String> urls;
    public final File target;
    public final MyLibraryItem item;
    public final AtomicReference<ProgressListener> progressListener = new AtomicReference<>();
    public final AtomicReference<CompleteListener> completeListener = new AtomicReference<>();
    public final AtomicReference<Callback> callback = new AtomicReference<>();

    public DownloadRequest(int priority, List<String> urls, File target, MyLibraryItem item) {
        this.priority = priority;
        this.urls = urls;
        this.target = target;
        this.item = item;
    }

    @Override
    public int compareTo(DownloadRequest other) {
        // The arguments are swapped so higher priority sorts first: priorities 5 and 1 give
        // compare(1, 5), a negative result, so the priority 5 request comes first.
        return Integer.compare(other.priority, priority);
    }

    /** A cancelled request ends without a download and without telling its listeners. */
    @Override
    public void run() {
        if (cancelled.get()) {
            return;
        }
        boolean written = false;
        List<String> list = urls;
        // A null or empty list leaves written false, so the listeners are told of a failure.
        if (list != null) {
            for (String url : list) {
                if (cancelled.get()) {
                    return;
                }
                try {
                    download(url);
                    written = true;
                    break;
                } catch (IOException e) {
                    Logger.log(e);
                }
            }
        }
        // A cancel inside download() surfaces as an IOException that is caught and logged above;
        // this check then skips the listeners.
        if (cancelled.get()) {
            return;
        }
        CompleteListener complete = completeListener.get();
        if (complete != null) {
            complete.onComplete(target, written);
        }
        Callback done = callback.get();
        if (done != null) {
            done.onComplete(target, written);
        }
    }

    /** Writes into a ".part" file beside the target, which replaces the target once complete. */
    private void download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Any status outside 2xx, such as 304 or 404, fails this url.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // This is -1 when the server sends no length, and the completeness check below is then
            // skipped.
            long total = connection.getContentLengthLong();
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File part = new File(target.getPath() + ".part");
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled.get()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    ProgressListener progress = progressListener.get();
                    if (progress != null) {
                        // The max keeps total at least done: with an unknown length of -1, the
                        // first 16384 bytes are reported as (16384, 16384).
                        progress.onProgress(done, Math.max(total, done));
                    }
                }
            } catch (IOException e) {
                // Removes the partial file on a read, write or cancel failure before rethrowing.
                part.delete();
                throw e;
            }
            // For example, a declared 1000 bytes against 800 received is rejected.
            if (total >= 0 && done != total) {
                part.delete();
                throw new IOException("Incomplete download of " + url);
            }
            // && binds tighter than ||, so this fails when an existing target cannot be deleted or
            // when the rename fails.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                part.delete();
                throw new IOException("Cannot write " + target);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Shows the message on the main thread. */
    public static void showError(final int messageId) {
        // Posting to the main looper lets a worker thread, such as one running a download, call
        // this.
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(StorageUtils.appContext, messageId, Toast.LENGTH_LONG).show());
    }
}
