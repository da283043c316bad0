/*
 * Drives the trial reminders: system notifications about starting the trial and about one hour
 * left, and alarms that deliver the hour-left and trial-end actions as broadcasts. The constructor
 * registers a GlobalBroadcastReceiver on the application for connectivity changes and the
 * hour-left action. handleNetworkChanged forwards network changes to the registered listeners and,
 * when a reminder is pending and the network is up, posts the start-trial notification once.
 */
package com.evsanor.pressreader.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evsanor.pressreader.android.core.AccountStatus;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;

import java.util.ArrayList;
import java.util.List;

public class TrialController {
    private static final String SETTINGS = "TRIAL_SETTINGS";
    private static final String SETTINGS_HOUR_LEFT = "hour_left_time";
    private static final int TRIAL_ID = 500;
    
    /**
     * Set by setRemindTrialOnNetworkChanged and cleared after the reminder has been shown once.
     */
    private boolean remindTrialOnNetworkChanged;
    
    interface TrialListener {
    	void onNetworkChanged();
    }
    
    List<TrialListener> listeners = new ArrayList<TrialController.TrialListener>();
	
	public TrialController(){
		registerdReceiver();
	}
	
	public void addListener(TrialListener l){
		listeners.add(l);
	}
	
	public void removeListener(TrialListener l){
		listeners.remove(l);
	}
    
    private void registerdReceiver(){
		final IntentFilter filter = new IntentFilter();
		
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("ACTION_NOTIFY_TRIAL_HOUR_LEFT");
		
		GApp.sInstance.registerReceiver(new GlobalBroadcastReceiver(), filter);
	}
	
	public void setRemindTrialOnNetworkChanged(boolean value, boolean cancel){
		remindTrialOnNetworkChanged = value;
		// Cancelling removes the visible notification and the pending hour-left alarm.
		if (cancel) {
			clearNotification();
			cancelTimerOneHourLeft();
		}
	}

    public void clearNotification() {
        final NotificationManager manager = (NotificationManager)GApp.sInstance.getSystemService
			(Context.NOTIFICATION_SERVICE);
        manager.cancel(TRIAL_ID);
    }
    
    public void cancelTimerOneHourLeft() {
    	final AlarmManager am = (AlarmManager)GApp.sInstance.getSystemService(Context.ALARM_SERVICE);
    	// The PendingIntent is rebuilt with the same action, target and request code, so it
    	// matches the one set by notifyOneHourLeft(long) and cancels it.
    	am.cancel(getPendingIntent("ACTION_NOTIFY_TRIAL_HOUR_LEFT"));
    }
    
    public void handleNetworkChanged(){
    	for (TrialListener listener : listeners)
    		listener.onNetworkChanged();
    
    	// Listeners are told on every change, but the reminder is posted only when the flag is set
    	// and the network is available.
    	if (remindTrialOnNetworkChanged && NetworkConnectionChecker.isNetworkAvailable()){
    		notifyUseTrial();
    		remindTrialOnNetworkChanged = false;
    	}
    }
    
    public void notifyUseTrial(){
        final String title = GApp.sInstance.getString(R.string.start_your_pressreader_trial, 
    			GApp.sInstance.getString(R.string.app_name));
		notifyTrial(title);
    }
    
    private PendingIntent getPendingIntent(String action){
        final Intent intent = new Intent(GApp.sInstance, GlobalBroadcastReceiver.class);        
        intent.setAction(action);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same action. Scheduling
        // again therefore swaps in a new intent.
        return PendingIntent.getBroadcast(GApp.sInstance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
    
    public void notifyOneHourLeft(long time) {
    	final AlarmManager am = (AlarmManager)GApp.sInstance.getSystemService(Context.ALARM_SERVICE);
    	// RTC_WAKEUP takes wall-clock milliseconds and wakes the device to deliver the broadcast.
    	am.set(AlarmManager.RTC_WAKEUP, time, getPendingIntent("ACTION_NOTIFY_TRIAL_HOUR_LEFT"));
	}

    public void notifyTrialEnd(long time){
    	final AlarmManager am = (AlarmManager)GApp.sInstance.getSystemService(Context.ALARM_SERVICE);
    	am.set(AlarmManager.RTC_WAKEUP, time, getPendingIntent("ACTION_NOTIFY_TRIAL_END"));
    }
    
    public void notifyOneHourLeft() {
        final long hourLeftTime = GApp.sInstance.getSharedPreferences(SETTINGS, 0).getLong(SETTINGS_HOUR_LEFT, 0);
        // The notice is shown only if the stored time is more than an hour (3,600,000 ms) away
        // from now in either direction. A notice at 10:00 blocks another until after 11:00, and
        // the default of 0 lets the first one through.
        if ((Math.abs(System.currentTimeMillis() - hourLeftTime) > 60 * 60 * 1000)) {
        	final String title = GApp.sInstance.getString(R.string.start_your_pressreader_trial_hour_left,
	        		GApp.sInstance.getString(R.string.app_name));
			notifyTrial(title);
			
            // The time is stored, and the trial-end alarm set, only when an end date is known.
            // Without one, the next call is not throttled.
            if (AccountStatus.getTrialEndDate() != null){
            	notifyTrialEnd(AccountStatus.getTrialEndDate().getTime());	
            	GApp.sInstance.getSharedPreferences(SETTINGS, 0).edit().putLong(SETTINGS_HOUR_LEFT, System.currentTimeMillis()).commit();
            }
        }
    }
    
    private void notifyTrial(String title){
        final Notification notification = new Notification(R.drawable.icon, 
        	GApp.sInstance.getString(R.string.start_your_pressreader_trial_ticker), 
        	System.currentTimeMillis());
        
        final Intent i = GApp.sInstance.getPageController().getMain();
        // CLEAR_TOP with SINGLE_TOP brings an existing main activity to the front instead of
        // stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(GApp.sInstance.getApplicationContext(), 
        		0, i, 0);
        
        notification.setLatestEventInfo
			(GApp.sInstance, 
				GApp.sInstance.getString(R.string.app_name), 
				title, 
				pendingIntent);
        
        // Because every trial notice uses TRIAL_ID, each one replaces the last. This flag keeps an
        // update from alerting again.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        
        final NotificationManager manager = (NotificationManager)GApp.sInstance.getSystemService
			(Context.NOTIFICATION_SERVICE);
		manager.notify(TRIAL_ID, notification);
    }
}
