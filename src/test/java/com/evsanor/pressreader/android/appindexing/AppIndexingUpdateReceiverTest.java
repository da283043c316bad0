/*
 * Checks both ends of app indexing under Robolectric: receiving the index-update broadcast must
 * leave a pending JobScheduler job that targets AppIndexingUpdateService, and running that
 * service's work must put a stored title into the Firebase app index. The second test writes one
 * row into the newspapers table through the session store and calls onHandleWork directly. It then
 * deletes the row and scans the index entries for that title.
 */
package com.evsanor.pressreader.android.appindexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app-indexing update broadcast enqueues the index rebuild (AppIndexingUpdateService job), which indexes the catalog's titles. */
@RunWith(RobolectricTestRunner.class)
public class AppIndexingUpdateReceiverTest {

    /**
     * Runs under a plain Application, so the app's own Application subclass does no startup work
     * before the receiver is called.
     */
    @Test
    @Config(application = Application.class)
    public void updateBroadcastEnqueuesRebuild() {
        Context app = RuntimeEnvironment.getApplication();
        new AppIndexingUpdateReceiver().onReceive(app, new Intent("com.google.firebase.appindexing.UPDATE_INDEX"));

        // Looks up the pending job by the fixed id the enqueue is expected to use. A null here
        // means no job was scheduled under that id.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(20190528);
        assertNotNull(job);
        assertEquals(AppIndexingUpdateService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void rebuildIndexesEachStoredTitle() {
        CatalogIssue title = new CatalogIssue();
        title.cid = "idx1";
        title.title = "Index Daily";
        SQLiteDatabase db = AppContainer.instance().databaseHelper.getDatabase();
        // The title is stored before the service runs, because the rebuild is checked against what
        // the database holds.
        AppContainer.instance().getSessionStore().insertNewspapers(db, Collections.singletonList(title));
        try {
            Robolectric.buildService(AppIndexingUpdateService.class).create().get().onHandleWork(new Intent());
        } finally {
            // The delete is in finally so that a service run that throws still removes the row
            // from the shared database.
            db.delete("newspapers", "cid=?", new String[]{title.cid});
        }
        Indexable indexed = null;
        for (Indexable entry : FirebaseAppIndex.getInstance().getEntries()) {
            // Entries are matched by URL suffix because the index may already hold other entries.
            // If more than one matches, the last one wins.
            if (entry.getUrl().endsWith("cid=idx1")) indexed = entry;
        }
        assertNotNull(indexed);
        assertEquals("Index Daily", indexed.getName());
        // Empties the index so that later tests do not see this entry.
        FirebaseAppIndex.getInstance().removeAll();
    }
}
