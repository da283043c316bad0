/*
 * Downloads My Library items in the background and reports progress through status-bar
 * notifications, home-screen widgets and bound clients. Clients talk to it through a Messenger and
 * register a reply Messenger to receive progress and completion messages keyed by item id. Each
 * download runs on a fixed pool of four threads, and a listener set on the item refreshes the
 * combined progress notification and informs clients. While the user setting checked in
 * initPeriodicChanges is on, a delayed message every 15 minutes refreshes the item list and starts
 * items not yet ready.
 */
package com.evsanor.pressreader.android.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.evsanor.pressreader.android.BaseService;
import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.MyLibraryWidgetProvider;
import com.evsanor.pressreader.android.R;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends BaseService {
	private static final int DELIVERY_QUEUE_CHECK_INTERVAL = 15 /*minutes*/ * 60 /*seconds*/ * 1000 /*milliseconds*/;
	
	public static final int NOTIFICATION_DOWNLOAD_ID = 1;
	/**
	 * Id of the progress notification; finished downloads use NOTIFICATION_DOWNLOAD_ID, so each
	 * completion notice replaces the previous one.
	 */
	public static final int NOTIFICATION_DOWNLOADING_ID = NOTIFICATION_DOWNLOAD_ID + 1;

	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;

	/**
	 * Start and stop messages carry the item id in arg1, where a negative value means all items;
	 * progress messages carry the id in arg1 and the percent in arg2.
	 */
	public static final int MSG_START_DOWNLOADING = 3;
	public static final int MSG_STOP_DOWNLOADING = 4;
	public static final int MSG_DOWNLOAD_PROGRESS = 5;
	public static final int MSG_DOWNLOAD_COMPLETE = 6;
	public static final int MSG_CHECK_DELIVERY_QUEUE = 7;

	/**
	 * Reply Messengers of bound clients; a client whose send fails is dropped.
	 */
	private ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	
	/**
	 * Four fixed threads with an unbounded queue, so extra downloads wait instead of being
	 * rejected.
	 */
	private ThreadPoolExecutor mThreads = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	private volatile Notification mDownloadNotification = null;

	private final Messenger mMessenger = new Messenger(new IncomingHandler());
	
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// After the list refresh, all not-ready items are started without force, and then the
			// next check is scheduled.
			if(msg.what == MSG_CHECK_DELIVERY_QUEUE) {
				MyLibraryItem.refreshItemsList(new MyLibraryItem.OnItemsListUpdatedListener() {
					
					@Override
					public void onItemsListUpdated(boolean hasErrors) {
						startDownloading(-1, false);
					}
				});
				initPeriodicChanges();
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	public void onCreate() {
		// On creation, every not-ready item is started with force set.
		startDownloading(-1, true);
		initPeriodicChanges();
	}
	
	/**
	 * Schedules the next delivery check while the setting is on; when it is off, a pending check
	 * is removed, which ends the cycle.
	 */
	private void initPeriodicChanges(){
		if(GApp.sInstance.getUserSettings().isIxnoTor()) {
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_DELIVERY_QUEUE, DELIVERY_QUEUE_CHECK_INTERVAL);
		}
		else {
			mHandler.removeMessages(MSG_CHECK_DELIVERY_QUEUE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	private class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				mClients.add(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				mClients.remove(msg.replyTo);
				break;
			case MSG_START_DOWNLOADING:
				startDownloading(msg.arg1, false);
				break;
			case MSG_STOP_DOWNLOADING:
				stopDownloading(msg.arg1);
				break;
			case MSG_CHECK_DELIVERY_QUEUE:
				initPeriodicChanges();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Runs on a new thread for each call, so the calling handler is not blocked while items are
	 * listed; an id that matches no item does nothing.
	 */
	private void startDownloading(final int id, final boolean force) {
		new Thread() {
			public void run() {
					if (id < 0) {
						for (MyLibraryItem item : MyLibraryItem.getItems()) {
							if (!item.isReady()) {
								startItemDownloading(item, force);
							}
						}
					} else {
						MyLibraryItem item = MyLibraryItem.findItemById(id);
						startItemDownloading(item, force);
					}
				}
		}.start();
	}

	private void stopDownloading(int id) {
		if (id < 0) {
			for (MyLibraryItem item : MyLibraryItem.getItems()) {
				item.removeOnDownloadProgressListener();
				item.stopDownloading();
			}
		} else {
			MyLibraryItem item = MyLibraryItem.findItemById(id);
			if (item == null) {
				return;
			}

			// The listener is removed before stopping, so this service no longer handles the
			// item's progress.
			item.removeOnDownloadProgressListener();
			item.stopDownloading();
		}

		updateDownloadNotification();
	}

	private void updateDownloadNotification() {
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// The ongoing progress notification is built once and reused; later calls only update its
		// progress bar and title.
		if (mDownloadNotification == null) {
			final Context context = getApplicationContext();
			final Intent intent = GApp.sInstance.getPageController().getMyLibrary();
			intent.setAction("OPEN LIBRARY");
			final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

			mDownloadNotification = new Notification(android.R.drawable.stat_sys_download,
					getString(R.string.downloading_new_issue), System.currentTimeMillis());
			mDownloadNotification.flags |= Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_ONLY_ALERT_ONCE;
			mDownloadNotification.contentView = new RemoteViews(context.getPackageName(),
					R.layout.notification_download_progress);
			mDownloadNotification.contentIntent = pendingIntent;
		}
		
		int progress = 0;
		int totalProgress = 0;
		final StringBuilder title = new StringBuilder();
		
		boolean downloading;
		// Each downloading item that is not ready and not advice adds 100 to the bar's maximum and
		// its own percent to the progress. For example, items A at 30 and B at 70 give 100 of 200
		// and the title "A, B".
		for (MyLibraryItem item : MyLibraryItem.getItems()) {
			downloading = item.isDownloading() & !item.isAdvice();
			
			if (!item.isReady() & downloading) {
				progress += item.getProgress();
				totalProgress += 100;
				
				// From the second counted item on, the total exceeds 100, which is when a
				// separator is needed.
				if (totalProgress > 100) {
					title.append(", ");
				}
				title.append(item.getTitle());
			}
		}

		// The notification is cancelled when no item qualifies or when all counted items report
		// full progress.
		if (totalProgress > 0 && progress < totalProgress) {
			mDownloadNotification.contentView.setProgressBar(R.id.progress, totalProgress, progress,
					false);
			mDownloadNotification.contentView.setTextViewText(R.id.title, title.toString());
			mNM.notify(NOTIFICATION_DOWNLOADING_ID, mDownloadNotification);
		} else {
			mNM.cancel(NOTIFICATION_DOWNLOADING_ID);
		}
	}

	private void startItemDownloading(final MyLibraryItem item, final boolean force) {
		if (item != null) {
			item.setOnDownloadProgressListener(new MyLibraryItem.OnDownloadProgressListener() {

				@Override
				public void onDownloadProgress(int progress) {
					updateDownloadNotification();
					
					final Context context = getApplicationContext();
					
					if(item.isReady()) {
						MyLibraryWidgetProvider.forceUpdateWidgets(context);
					}

					// The completion notice opens the library on this item; request code 0 with
					// FLAG_UPDATE_CURRENT means the shared PendingIntent receives this item's id.
					if(item.isReady() && !item.isAdvice()) {
						final Intent intent = GApp.sInstance.getPageController().getMyLibrary();
						final long id = item.getId();
						intent.putExtra("issue_id", id);						
						intent.setAction("OPEN ITEM");
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
								intent, PendingIntent.FLAG_UPDATE_CURRENT);

						NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						Notification note = new Notification(R.drawable.statusbar_paper,
								String.format(
										getString(R.string.download_issue_complete),
										item.getTitle()),
								System.currentTimeMillis());
						note.setLatestEventInfo(context,
								getString(R.string.app_name),
								String.format(
										getString(R.string.download_issue_complete),
										item.getTitle()),
								pendingIntent);

						mNM.notify(NOTIFICATION_DOWNLOAD_ID, note);
					}

					// The index advances only after a successful send; when a client is removed,
					// the next one shifts into index i. Item ids are narrowed to int for arg1.
					for (int i=0; i<mClients.size();) {
						Messenger client = mClients.get(i);
						try {
						client.send(Message.obtain(null, MSG_DOWNLOAD_PROGRESS, (int)item.getId(), progress));
							if (item.isReady()) {
								client.send(Message.obtain(null, MSG_DOWNLOAD_COMPLETE, (int)item.getId(), 0));
							}
							i++;
						} catch (RemoteException e) {
							mClients.remove(i);
						}
					}
				}
			});

			mThreads.execute(new Runnable() {
				public void run() {
					// Download threads run at background priority so they yield to foreground
					// work.
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					item.download(force);
				}
			});
		}
	}
}
