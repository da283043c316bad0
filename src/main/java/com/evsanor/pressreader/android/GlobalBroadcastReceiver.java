package com.evsanor.pressreader.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Hands connectivity changes and the trial alarms to the application's TrialController.
 */
public class GlobalBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		TrialController trial = GApp.sInstance.getTrialController();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			trial.handleNetworkChanged();
		} else if ("ACTION_NOTIFY_TRIAL_HOUR_LEFT".equals(action)) {
			trial.notifyOneHourLeft();
		} else if ("ACTION_NOTIFY_TRIAL_END".equals(action)) {
			// The trial is over: its reminder goes away.
			trial.clearNotification();
		}
	}
}
