/*
 * A JobScheduler job that triggers a sync. onCreate makes sure the service locator is initialized
 * before onStartJob uses it. onStartJob calls sync(true) when the app configuration is loaded and
 * otherwise starts loading the configuration. In both cases it reports the job finished at once.
 */
package com.evsanor.pressreader.android.ixnotor;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import app.common.android.ui.util.DisplayUtils;
import app.reader.client.android.core.logging.Logger;
import app.reader.client.android.locator.ServiceLocator;

@TargetApi(21)
public class DQSyncJobService extends JobService
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // The job can start in a fresh process, so ServiceLocator.INSTANCE must be ready before
        // onStartJob reads the configuration and sync controller.
        ServiceLocator.ensureInitialized(getApplicationContext());
        Logger.INSTANCE.info("DQSyncJobService", "Service created", new Object[0]);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.INSTANCE.info("DQSyncJobService", "Service destroyed", new Object[0]);
    }

    @Override
    public boolean onStartJob(JobParameters parameters)
    {
        Logger.INSTANCE.debug("DQSyncJobService", "onStartJob", new Object[0]);
        if (ServiceLocator.INSTANCE.getAppConfiguration().isLoaded())
        {
            ServiceLocator.INSTANCE.getSyncController().sync(true);
        } else
        {
            DisplayUtils.loadConfiguration(getApplicationContext());
        }

        // needsReschedule is false, so the job is not retried, whichever branch ran.
        jobFinished(parameters, false);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters parameters)
    {
        // Returning false tells JobScheduler not to reschedule the job when the system stops it.
        return false;
    }
}
