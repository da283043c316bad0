/*
 * Reports analytics through one shared tracker held in a static field: start obtains the tracker
 * and opens a session, stop closes the session and clears the field, and each reporting method
 * does nothing while the field is null. Page views are queued on a single-thread executor, so they
 * run in submission order off the caller's thread. Events and custom variables go to the tracker
 * directly on the calling thread.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoogleAnalytics {
	
    public static final int SCOPE_VISITOR = 1;
	public static final int SCOPE_SESSION = 2;
	public static final int SCOPE_PAGE    = 3;
    
	private static GoogleAnalyticsTracker tracker = null;
	private static final ExecutorService tpe = Executors.newSingleThreadExecutor();
	
    public static void event(final String category, final String action, final String label, final int value) {
    	if (tracker != null) {
    		tracker.trackEvent(category, action, label, value);
    	}
    }
    
    public static void view(final String view) {
    	if (tracker != null) {
    		tpe.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// Checked again because stop may clear the tracker between submission and
						// execution.
						if (tracker != null) {
							tracker.trackPageView(view);
						}
					} catch (Throwable tr) {
						tr.printStackTrace();
					}
				}
			});
    	}
    }
    
    public static void custom(int slot, String name, String value) {
    	if (tracker != null) {
    		tracker.setCustomVar(slot, name, value);
    	}
    }
    
    public static void custom(int slot, String name, String value, int scope) {
    	if (tracker != null) {
    		tracker.setCustomVar(slot, name, value, scope);
    	}
    }
    
    public static void start(Context ctx, String user) {
    	if (tracker == null) {
    		tracker = GoogleAnalyticsTracker.getInstance();
    	}
    	tracker.startNewSession(user, 10, ctx);
    }
    
    public static void stop() {
    	if (tracker != null) {
    		tracker.stopSession();
    		tracker = null;
    	}
	}
    
    public static long getStartTime() {
        return new Date().getTime();
    }
    
    public static int getSecondsSpent(long startTime) {
        final long endTime = new Date().getTime();
        // Integer division truncates, so a start 2500 ms ago gives 2. A zero or future start gives
        // 0.
        return (startTime != 0 && startTime <= endTime) ? (int) ((endTime - startTime) / 1000) : 0;
    }
}
