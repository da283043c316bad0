/*
 * Checks two cleanup paths of StorageCleaner under Robolectric: deletion of cache files by age
 * under a folder tree, and removal by cleanUpStorage of issue folders that no library item owns.
 * The static storage flags of StorageUtils and the Runnable from NewspaperViewTest.keepState are
 * captured when each test instance is built. tearDown puts them back, so the forced flags and the
 * added issue don't leak into later tests.
 */
package app.cleanup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.access.StorageUtils;
import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.NewspaperViewTest;

/** Storage cleanup (as CacheCleanupTask calls it at the start). */
@RunWith(RobolectricTestRunner.class)
public class StorageCleanerTest {
    /**
     * JUnit builds a new instance for each test, so this is captured once per test; tearDown runs
     * the returned Runnable after the test.
     */
    private final Runnable restore = NewspaperViewTest.keepState();
    private final boolean storageAvailable = StorageUtils.storageAvailable, storageWritable = StorageUtils.storageWritable;

    @After
    public void tearDown() {
        restore.run();
        StorageUtils.storageAvailable = storageAvailable;
        StorageUtils.storageWritable = storageWritable;
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Cache files older than the cutoff go, newer files and folders stay. */
    @Test
    public void deletesOnlyFilesOlderThanCutoff() throws Exception {
        File dir = tmp.newFolder("cache", "issue");
        File old = new File(dir, "old.bin");
        File fresh = new File(dir, "fresh.bin");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // The cutoff sits a minute in the past, so the file created just now is newer. The old
        // file is set an hour before it: cutoff = now − 60 000 ms, old = cutoff − 3 600 000 ms.
        long cutoff = System.currentTimeMillis() - 60_000;
        assertTrue(old.setLastModified(cutoff - 3_600_000));

        // The "cache" parent is passed, not the issue folder, so the test shows the walk goes into
        // subfolders. The issue folder is checked to remain, so only files go.
        StorageCleaner.deleteFilesOlderThan(dir.getParentFile(), cutoff);

        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertTrue(dir.isDirectory());
    }

    /** Issue folders that no library item owns are deleted; a library issue's folder stays. */
    @Test
    public void cleanUpStorageDeletesOnlyOrphanIssueFolders() throws Exception {
        // Both static flags are forced true before the cleanup runs. tearDown restores the values
        // saved at construction.
        StorageUtils.storageAvailable = StorageUtils.storageWritable = true;
        MyLibraryItem item = NewspaperViewTest.addIssue("9001");
        File kept = item.getBaseDir(true);
        assertTrue(new File(kept, "page.bin").createNewFile());
        // The orphan sits in the same parent as the kept issue folder, under a name for which no
        // library item was added.
        File orphan = new File(kept.getParentFile(), "90022026121600000000001001");
        assertTrue(orphan.mkdirs() && new File(orphan, "page.bin").createNewFile());

        StorageCleaner.cleanUpStorage();

        assertFalse(orphan.exists());
        assertTrue(new File(kept, "page.bin").exists());
    }
}
