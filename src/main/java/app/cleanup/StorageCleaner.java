/*
 * Frees disk space used by downloaded issues. cleanUpStorage first walks the user's library items,
 * trimming cache files of issues first opened over a week ago and the PDF ranges of PDF-ready
 * issues. It then scans the data directory and the selected storage directory, deleting entries
 * accepted by a FolderNameFilter built from year strings and issue folders picked by an
 * ExistingFolderFilter built from the library's base directories. deleteFilesOlderThan is a
 * separate recursive helper that works by modification time.
 */
package app.cleanup;

import app.di4.AppContainer;
import app.library.MyLibraryItem;
import timber.log.Timber;
import app.access.StorageUtils;
import utils.FileUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class StorageCleaner {
    /**
     * Recurses into subdirectories and deletes each file whose last-modified time, in epoch
     * milliseconds, is below minTime. Directories themselves are kept even when emptied.
     */
    public static void deleteFilesOlderThan(File file, long minTime) {
        if (!file.exists()) return;
        File[] listFiles = file.listFiles();
        if (listFiles == null || listFiles.length == 0) return;
        for (File file2 : listFiles) {
            if (file2.isDirectory()) {
                deleteFilesOlderThan(file2, minTime);
            } else if (file2.lastModified() < minTime) {
                FileUtils.deleteFile(file2);
            }
        }
    }

    public static void cleanUpStorage() {
        ArrayList<MyLibraryItem> items = AppContainer
                .instance()
                .getUserRepository()
                .copyItems();

        // An empty library skips the whole cleanup, the storage scan included.
        if (items.isEmpty()) return;

        ArrayList<File> identifiers = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
        Date date = calendar.getTime();
        for (MyLibraryItem issue : items) {
            // Every item's base directory is collected for the issues-folder pass below.
            identifiers.add(issue.getBaseDir(false));
            // Issues first opened more than a week ago keep only the files accepted by the filter
            if (issue.firstOpenDate != null && issue.firstOpenDate.before(date)) {
                try {
                    File cacheDirectory = issue.getCacheDir();
                    // Recursively deletes each cache entry that the NonThumbnailFilter accepts.
                    // Errors are logged per item so the loop carries on.
                    File[] listFiles = cacheDirectory.listFiles(new NonThumbnailFilter());
                    if (listFiles != null) {
                        for (File nonThumbnail : listFiles) {
                            FileUtils.deleteRecursively(nonThumbnail);
                        }
                    }
                } catch (Exception e2) {
                    Timber.e(e2);
                }
            }
            if (issue.isPdfReady()) {
                issue.deletePdfRanges();
            }
        }

        File[] dirs = {StorageUtils.getDataDirectory(true), AppContainer.instance().getServiceRegistry().getMSelectedDir()};
        for (File storage : dirs) {
            if (storage == null || !storage.exists()) continue;
            // Calendar field 1 is YEAR, and the list of year strings starts five years before the
            // current year.
            int year = Calendar.getInstance().get(1);
            ArrayList<String> years = new ArrayList<>();
            for (int i = -5; i < year + 5; i++) {
                years.add(String.valueOf(year + i));
            }
            try {
                if (storage.exists()) {
                    File[] listFiles = storage.listFiles(new FolderNameFilter(years));
                    for (File file : listFiles) {
                        FileUtils.deleteRecursively(file);
                    }
                }
            } catch (Exception | Error e7) {
                Timber.e(e7);
            }
            try {
                File issuesDir = new File(storage, "issues");
                if (issuesDir.exists()) {
                    File[] listFiles2 = issuesDir.listFiles(new ExistingFolderFilter(identifiers));
                    for (File file : listFiles2) {
                        FileUtils.deleteRecursively(file);
                    }
                }
            } catch (Exception | Error e5) {
                Timber.e(e5);
            }
        }
    }
}
