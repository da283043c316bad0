package app.cleanup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Cache cleanup (as CacheCleanupTask calls it): files older than the cutoff go, newer files and folders stay. */
public class StorageCleanerTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletesOnlyFilesOlderThanCutoff() throws Exception {
        File dir = tmp.newFolder("cache", "issue");
        File old = new File(dir, "old.bin");
        File fresh = new File(dir, "fresh.bin");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        long cutoff = System.currentTimeMillis() - 60_000;
        assertTrue(old.setLastModified(cutoff - 3_600_000));

        StorageCleaner.deleteFilesOlderThan(dir.getParentFile(), cutoff);

        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertTrue(dir.isDirectory());
    }
}
