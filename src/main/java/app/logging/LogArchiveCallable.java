/*
 * Gathers diagnostic logs into a zip archive and returns an encrypted copy of it. The archive is a
 * temporary file in internal storage, named after the current time in milliseconds, and holds a
 * "logcat" entry followed by one entry per file in the "logs" directory that LogFileFilter
 * accepts. The finished zip is then encrypted into "Logs <date>" under the logs subdirectory. The
 * plain zip is always deleted, even when encryption fails.
 */
package app.logging;

import kotlin.io.CloseableKt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.zip.ZipOutputStream;

import app.di4.AppContainer;

import app.access.StorageUtils;

import app.util.ZipUtils;

import kotlin.Unit;
public final class LogArchiveCallable implements Callable {
    @Override
    // java.util.concurrent.Callable
    public final Object call() throws IOException {
        File file = new File(StorageUtils.getInternalDirectory(AppContainer.instance().appContext), String.valueOf(System.currentTimeMillis()));
        // If a failure leaves the temporary zip behind, it is still removed when the JVM exits.
        file.deleteOnExit();
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            Process process = Runtime.getRuntime().exec("logcat -d -v long");
            BufferedInputStream logcatStream = new BufferedInputStream(process.getInputStream());
            try {
                ZipUtils.addEntry(zipOutputStream, "logcat", logcatStream);
                Unit unit = Unit.INSTANCE;
            } catch (Throwable t) {
                // closeFinally closes the stream and adds any close failure to t, which is then
                // rethrown as the primary error.
                CloseableKt.closeFinally(logcatStream, t);
                throw t;
            }
            CloseableKt.closeFinally(logcatStream, null);
            File file2 = new File(StorageUtils.getInternalDirectory(AppContainer.instance().appContext), "logs");
            // File.list returns null when the directory is missing or unreadable, and then only
            // the logcat entry is written.
            String[] logFileNames = file2.list(new LogFileFilter());
            if (logFileNames != null) {
                for (String str : logFileNames) {
                    // Each log file is opened and closed inside its own iteration, so at most one
                    // log stream is open at a time.
                    FileInputStream logStream = new FileInputStream(new File(file2, str));
                    try {
                        ZipUtils.addEntry(zipOutputStream, str, logStream);
                        Unit unit2 = Unit.INSTANCE;
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(logStream, t);
                        throw t;
                    }
                    CloseableKt.closeFinally(logStream, null);
                }
            }
            Unit unit3 = Unit.INSTANCE;
        } catch (Throwable e) {
            CloseableKt.closeFinally(zipOutputStream, e);
            throw e;
        }
        // The zip must be fully closed and flushed before encryption reads the file, or the
        // archive would be truncated.
        CloseableKt.closeFinally(zipOutputStream, null);
        File file3 = new File(StorageUtils.getSubdirectory("logs"), "Logs " + new Date());
        try {
            new ReaderUtils();
            // The debuggable setting is passed through to the encryption step.
            ReaderUtils.encryptFile(file, file3, AppContainer.instance().appSettings.debuggable);
        } finally {
            // This runs even when encryption throws, so the unencrypted zip is never left in
            // internal storage.
            file.delete();
        }
        // The caller must use or copy the returned file before the JVM exits, because it is
        // deleted then.
        file3.deleteOnExit();
        return file3;
    }
}
