/*
 * Moves one library item's downloaded files into the chosen storage root as the body of a
 * Completable. It acts only while the configured storage directory still equals the target, and
 * builds a clone of the item that points at the target. If the two base directories differ, it
 * checks free space, copies and deletes each plain file, removes the old cache and base
 * directories, re-points the item and saves it. Errors are logged, and the emitter completes in
 * the finally block, so subscribers never get onError.
 */
package app.cleanup;

import app.library.MyLibraryItem;
import app.storage.LibraryStorage;

import java.io.File;

import app.di4.AppContainer;

import app.access.StorageUtils;

public final class FileMigrator implements io.reactivex.CompletableOnSubscribe {
    public final File target;
    public final MyLibraryItem issue;

    public FileMigrator(MyLibraryItem issue, File target) {
        this.target = target;
        this.issue = issue;
    }

    @Override
    public final void subscribe(io.reactivex.CompletableEmitter emitter) {
        try {
            File oldStorage = AppContainer.instance().getServiceRegistry().getMSelectedDir();

            // Files are only moved while the configured storage still is the target
            if ((oldStorage != null && target != null && oldStorage.equals(target)) ||
                    (oldStorage == null && target == null)) {

                // This only logs; the migration still goes on past a missing source directory.
                if (!issue.getBaseDir(true).exists()) {
                    logging.Logger.Tree log = logging.Logger.DEFAULT;
                    log.tag("FileCleaner");
                    log.e("Newspaper is not available. Ignored. " + issue.getBaseDir(true).getAbsolutePath());
                }

                MyLibraryItem newPath = (MyLibraryItem) issue.clone();
                // The clone starts with no cacheDir and keeps one only if the target exists and is
                // readable and writable, so an unusable target leaves cacheDir null.
                newPath.cacheDir = null;
                if (target != null) {
                    newPath.cacheDir = newPath.resolveIssueDir(target, true);
                    if (!target.exists() || !target.canRead() || !target.canWrite()) {
                        newPath.cacheDir = null;
                    }
                }

                // Nothing is moved when the old and new base directories resolve to the same path.
                if (!issue.getBaseDir(false).equals(newPath.getBaseDir(false))) {
                    boolean wasDownloading = issue.isDownloading();

                    try {
                        if (wasDownloading) {
                            // A downloading item is activated for the move and cancelled again in
                            // the finally block below, on success, failure or early return.
                            issue.activate();
                        }

                        File[] files = issue.getBaseDir(false).listFiles();
                        if (files != null) {
                            // Only plain files are summed and later moved; subdirectories are
                            // neither counted nor copied.
                            long usedSpace = 0L;
                            for (File theFile : files) {
                                if (theFile.isFile()) {
                                    usedSpace += theFile.length();
                                }
                            }

                            long availableSpace = StorageUtils.getSpaceBytes(issue.getBaseDir(false), false);
                            // Requires 104857600 bytes (100 MiB) of headroom beyond the files'
                            // total; for example, 150 MiB free with 60 MiB of files leaves 90 MiB,
                            // so the move is cancelled. Returning here still runs both finally
                            // blocks.
                            if (availableSpace - usedSpace < 104857600L) {
                                logging.Logger.Tree log = logging.Logger.DEFAULT;
                                log.tag("FileCleaner");
                                log.e("Canceled. Destination storage is full");
                                return;
                            }

                            for (File fromFile : files) {
                                if (fromFile.isFile()) {
                                    File toFile = new File(newPath.getBaseDir(true), fromFile.getName());
                                    logging.Logger.Tree log = logging.Logger.DEFAULT;
                                    log.tag("FileCleaner");
                                    log.d("Move " + fromFile.getAbsolutePath() + " TO " + toFile.getAbsolutePath());
                                    // An existing destination file is removed first, and copyTo is
                                    // also called with overwrite set to true.
                                    toFile.delete();
                                    try {
                                        kotlin.io.FilesKt.copyTo(fromFile, toFile, true, 8192);
                                    } catch (Throwable th) {
                                        logging.Logger.e(th);
                                        logging.Logger.Tree failureLog = logging.Logger.DEFAULT;
                                        failureLog.tag("FileCleaner");
                                        failureLog.e("Failed Move " + fromFile.getAbsolutePath() + " TO " + toFile.getAbsolutePath() + " " + th.toString());
                                    }

                                    fromFile.delete();
                                }
                            }
                        }

                        // Deleting recursively also removes subdirectories that were not copied,
                        // before the item takes the clone's cacheDir and is persisted through
                        // LibraryStorage.update.
                        kotlin.io.FilesKt.deleteRecursively(issue.getCacheDir());
                        kotlin.io.FilesKt.deleteRecursively(issue.getBaseDir(false));
                        issue.cacheDir = newPath.cacheDir;
                        LibraryStorage.update(issue);
                    } finally {
                        if (wasDownloading) {
                            issue.cancel();
                        }
                    }
                }
            }
        } catch (Throwable th) {
            logging.Logger.Tree log = logging.Logger.DEFAULT;
            log.tag("FileCleaner");
            log.e(th.toString());
        } finally {
            // Runs on every path, including the early return and caught errors.
            emitter.onComplete();
        }
    }
}
