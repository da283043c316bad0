package com.evsanor.pressreader.android.appindexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app-indexing update broadcast enqueues the index rebuild (AppIndexingUpdateService job). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppIndexingUpdateReceiverTest {

    @Test
    public void updateBroadcastEnqueuesRebuild() {
        Context app = RuntimeEnvironment.getApplication();
        new AppIndexingUpdateReceiver().onReceive(app, new Intent("com.google.firebase.appindexing.UPDATE_INDEX"));

        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(20190528);
        assertNotNull(job);
        assertEquals(AppIndexingUpdateService.class.getName(), job.getService().getClassName());
    }
}
