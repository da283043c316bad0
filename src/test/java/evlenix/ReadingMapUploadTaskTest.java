/*
 * Checks how reading statistics are uploaded while the device is offline. The test starts the main
 * activity, clears the active network and empties reading_map_sta. It then passes one page-view
 * batch to the container's StatisticsUploader and polls until a row shows up. The row must have
 * type 0 and a JSON message holding the issue id. A ReadingMapUploadTask built on the same
 * uploader is then run directly and must leave the table empty.
 */
package evlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.analytics.PageViewEvent;
import app.analytics.ViewAnalyticsLog;
import app.di4.AppContainer;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline, a reading batch is kept in reading_map_sta; the upload task run at resume sends and clears those rows. */
@RunWith(RobolectricTestRunner.class)
public class ReadingMapUploadTaskTest {

    /**
     * Both fields are read when the test instance is built, before the test changes the network,
     * so restore() can put back the original.
     */
    private final ConnectivityManager cm =
            (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = cm.getActiveNetworkInfo();

    /** The network outlives the test: it comes back. */
    @After
    public void restore() {
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    @Test
    public void offlineBatchIsStoredThenClearedByUpload() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network means offline, which is the case in which the batch is kept in the
        // table.
        shadowOf(cm).setActiveNetworkInfo(null);
        SQLiteDatabase db = AppContainer.instance().networkConfig.database();
        // The table outlives tests in the same JVM, so it is emptied here and the row count then
        // reflects only this batch.
        db.delete("reading_map_sta", null, null);

        ViewAnalyticsLog batch = new ViewAnalyticsLog("Pages", 0);
        PageViewEvent event = new PageViewEvent("issue-42", false);
        event.pages.add(new PageViewEvent.PageViewItem(0f, 0f, 1f, 1f, 1f, 1f, 1f, 3));
        batch.events.add(event);
        StatisticsUploader uploader = AppContainer.instance().getStatisticsUploader();
        uploader.upload(batch);
        // Polls up to 100 times with a 50 ms sleep, about 5 s, because the row may appear after
        // upload returns.
        for (int i = 0; i < 100 && DatabaseUtils.queryNumEntries(db, "reading_map_sta") == 0; i++) Thread.sleep(50);

        try (Cursor row = db.query("reading_map_sta", null, null, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow("type")));
            assertTrue(row.getString(row.getColumnIndexOrThrow("message")).contains("\"issueId\":\"issue-42\""));
        }

        // The task runs on the test thread, so the count is checked right after run() returns.
        new ReadingMapUploadTask(uploader).run();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "reading_map_sta"));
    }
}
