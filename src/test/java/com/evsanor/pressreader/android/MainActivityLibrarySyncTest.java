package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import app.access.TaskExecutor;
import app.database.DbQueries;
import app.di4.AppContainer;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.storage.LibraryStorage;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's start/resume runs the library refresh (libraryController.refreshAsync): a purchased issue whose
 *  expiration date has passed, stored after the screen is up, is deleted from my_library_items; one still valid stays. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLibrarySyncTest {
    private MyLibraryItem expired, valid;

    @After
    public void tearDown() {
        MyLibraryCatalog catalog = AppContainer.instance().getUserRepository();
        for (MyLibraryItem item : new MyLibraryItem[] {expired, valid}) {
            if (item != null) {
                catalog.removeItem(item, true);
                LibraryStorage.delete(item);
            }
        }
    }

    @Test
    public void startRemovesExpiredLibraryRows() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // the library is loaded (its first-load cleanup done) before the bought issues are stored and added
        AppContainer.instance().getUserRepository().getItems();
        ThreadPoolExecutor pool = TaskExecutor.DEFAULT_EXECUTOR.executor;
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) Thread.sleep(20);
        long day = 86400000L;
        expired = stored("90012026121000000000001001", new Date(System.currentTimeMillis() - 2 * day));
        valid = stored("90022026121000000000001001", new Date(System.currentTimeMillis() + 30 * day));
        // offline, Branch never answers: MainActivity's 10 s timeout takes the start on (handlePendingDeepLink)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long deadline = System.currentTimeMillis() + 20000;
        while (rows(expired) > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, rows(expired));
        assertEquals(1, rows(valid));
    }

    /** Stored as a bought issue is stored (row first, then added to a loaded library). */
    private static MyLibraryItem stored(String issueCode, Date expiration) {
        MyLibraryItem item = new MyLibraryItem();
        item.issueCode = issueCode;
        item.title = "Sync Test";
        item.folderName = "ca";
        item.fallbackTitle = "en";
        item.serviceName = "us13";
        item.isPurchasedFlag = true;
        item.expirationDate = expiration;
        item.save();
        assertTrue(item.rowId > 0);
        AppContainer.instance().getUserRepository().addItem(item, true);
        return item;
    }

    private static int rows(MyLibraryItem item) {
        Cursor c = DbQueries.queryBooks(AppContainer.instance().networkConfig.getDatabase(), "my_library_items",
                new String[] {"ROWID"}, "ROWID = ?", new String[] {String.valueOf(item.rowId)}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
