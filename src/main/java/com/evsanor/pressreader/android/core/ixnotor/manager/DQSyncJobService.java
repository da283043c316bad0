/*
 * Runs a scheduled job that syncs through the app component when the user is signed in, and
 * otherwise asks IxnoTorScheduler to schedule the sync again. onCreate initialises AppComponent
 * first, because onStartJob reads its singleton.
 */
package com.evsanor.pressreader.android.core.ixnotor.manager;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import app.ixnotor.IxnoTorScheduler;

import logging.AppLog;

import component.AppComponent;

@Deprecated
@TargetApi(21)
public class DQSyncJobService extends JobService {

    private static final String TAG = "DQSyncJobService";

    @Override
    public void onCreate() {
        super.onCreate();
        AppComponent.init(getApplicationContext());
        AppLog.debug(TAG, "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug(TAG, "Service destroyed");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        AppLog.info(TAG, "onStartJob");
        if (AppComponent.getInstance().getUserState().isSignedIn()) {
            AppComponent.getInstance().getIxnoTor().sync(true);
        } else {
            IxnoTorScheduler.INSTANCE.scheduleSync(getApplicationContext());
        }
        // The job is reported finished right away with no system retry. Any rescheduling comes
        // only from IxnoTorScheduler.
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the system not to reschedule a job it stops. Any later run depends
        // on IxnoTorScheduler.
        return false;
    }
}
