/*
 * Runs download tasks on four fixed worker threads that take tasks from a priority queue, and
 * holds workers back while Wi-Fi or writable storage is unavailable. A timer checks Wi-Fi every 30
 * seconds, and the storage helper reports external storage changes. Both call pausing(), which
 * sets or clears a shared paused flag under a lock. Each worker blocks in beforeExecute until the
 * flag clears. Started tasks are tracked by key so that executeTask does not resubmit them.
 */
package com.evsanor.pressreader.android.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadManager extends ThreadPoolExecutor
	implements DataStorageHelper.OnExternalStorageStateChangedListener {
	private static final int CHECK_DOWNLOAD_QUEUE_PERIOD = 1;
	private static final int MAX_ACTIVE_DOWNLOAD_TASKS = 4;
	private static final int WIFI_POLLING_INTERVAL = 1000 * 30;
	
	private Timer mTimer = new Timer();
	private volatile boolean mPaused = false;
	private volatile boolean mWifiAvailable = true;
	private volatile boolean mExternalStorageAvailable = true;
	
	private ReentrantLock mPauseLock = new ReentrantLock();
	private Condition mMonitor = mPauseLock.newCondition();
	
	/**
	 * Tasks that have reached a worker, keyed by task key; filled in beforeExecute and cleared in
	 * afterExecute, remove or terminated.
	 */
	private ConcurrentMap<String, Runnable> mTasks = new ConcurrentHashMap<String, Runnable>();
	
	public DownloadManager() {
		// Core and maximum size are both 4, and the queue orders waiting tasks by their natural
		// ordering.
		super(MAX_ACTIVE_DOWNLOAD_TASKS, MAX_ACTIVE_DOWNLOAD_TASKS, CHECK_DOWNLOAD_QUEUE_PERIOD,
    			TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
		setUpTimer();

		DataStorageHelper.addOnExternalStorageStateChangedListener(this, this);
	}
	
	public void executeTask(Runnable r) {
    	// Only started tasks are in mTasks, so this skips a runnable that is running or waiting in
    	// beforeExecute, but not one still in the queue.
    	if (!mTasks.containsValue(r)) {
    		execute(r);
    	}
    }
    
    @Override
	public boolean remove(Runnable r) {
    	boolean retcode = false;
		// Every runnable passed here must be a DownloadTask, or the cast throws
		// ClassCastException; paused or started tasks stay in the pool and false is returned.
		DownloadTask task = (DownloadTask)r;
    	if (!task.isPaused() && !task.isStarted()) {
    		mTasks.remove(task.getKey());
    		retcode = super.remove(r);
    	}
		return retcode;
	}
	
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
	
		DownloadTask task = (DownloadTask) r;
		mTasks.put(task.getKey(), r);
		
		final boolean storageAvailable = GApp.sInstance.getUserSettings().isInternalStorageAvailable()
			|| (DataStorageHelper.isExternalStorageAvailable() && DataStorageHelper.isExternalStorageWriteable());
		
		// The task is told about missing storage only when storage is unavailable; a pause caused
		// only by Wi-Fi sends no such notice.
		if (mPaused && !storageAvailable) {
			task.notifyNoSdCard();
		}
		
		mPauseLock.lock();
		try {
			// The flag is re-checked after each wake-up, and the wait ignores interrupts, so only
			// resume() releases the worker.
			while (mPaused) {
				mMonitor.awaitUninterruptibly();
			}
		} finally {
			mPauseLock.unlock();
		}
	}
	
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		DownloadTask task = (DownloadTask) r;
		mTasks.remove(task.getKey());
		
		// A paused task that is not stopped and finished without throwing is passed to its own
		// execute() to run again.
		if (task.isPaused() && !task.isStopped() && t == null) {
			task.execute();
		}
	}
	
	@Override
	protected void terminated() {
		super.terminated();
		
		mTasks.clear();
		mTimer.cancel();
	}
	
	private void pause() {
		mPauseLock.lock();
		try {
			mPaused = true;
		} finally {
			mPauseLock.unlock();
		}
	}
	
	private void resume() {
		mPauseLock.lock();
		try {
			mPaused = false;
			mMonitor.signalAll();
		} finally {
			mPauseLock.unlock();
		}
	}
	
	private void setUpTimer() {
		mTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				checkWiFiConnectionState();
			}
		}, 0, WIFI_POLLING_INTERVAL);
	}
	
	private void checkWiFiConnectionState() {
		final boolean wifiAvailable = WifiConnectionHelper.canConnect();
		
		// Nothing happens unless Wi-Fi availability differs from the last recorded value.
		if ((mWifiAvailable && wifiAvailable) || (!mWifiAvailable && !wifiAvailable)) {
			return;
		}
		
		// The new state is recorded only while tasks are running, so with an idle pool the same
		// change is detected again on the next poll.
		if (getActiveCount() > 0) {
			mWifiAvailable = wifiAvailable;
			pausing();
			final Context context = GApp.sInstance;
			final Intent intent = GApp.sInstance.getPageController().getSettings();
			final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (mWifiAvailable) {
				mgr.cancel(3);
			} else {
				final Notification note = new Notification(android.R.drawable.stat_notify_error,
						context.getString(R.string.dlg_no_connectivity),
						System.currentTimeMillis());
				note.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
				note.setLatestEventInfo(context, context.getString(R.string.app_name),
						context.getString(R.string.downloading_no_wifi),
						pendingIntent);
				mgr.notify(3, note);
			}
		}
	}

	@Override
	public void onExternalStorageStateChanged(final boolean readable, final boolean writable) {
		final boolean available = readable && writable;

		if ((mExternalStorageAvailable && available) || (!mExternalStorageAvailable && !available)) {
			return;
		}
		
		mExternalStorageAvailable = available;
		
		pausing();
	}
	
	public boolean pausing() {
		final boolean storageAvailable = GApp.sInstance.getUserSettings().isInternalStorageAvailable()
			|| (DataStorageHelper.isExternalStorageAvailable() && DataStorageHelper.isExternalStorageWriteable());		
		// Pause when Wi-Fi is unreachable or no storage is writable; for example, Wi-Fi up,
		// internal storage unavailable and external storage mounted read-only gives true.
		final boolean makePause = !WifiConnectionHelper.canConnect() || !storageAvailable;

		if(makePause != mPaused) {
			if(makePause) {
				pause();				
			}
			else {
				resume();
			}
		}
		
		return makePause;
	}
	
}
