/*
 * Downloads one file over HTTP into a local path, trying a list of urls in turn and resuming from
 * the bytes already on disk with a Range request. A task moves through an atomic state: execute()
 * takes it from default to pending and hands it to the shared download manager, run() takes
 * pending to running, and it ends finished, failed or canceled. retry() puts a finished or failed
 * task back to default and calls execute() again a minute later on a shared timer. Progress and
 * completion go to listeners held in atomic references, and storage or connection trouble is shown
 * as a toast posted to a handler.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Single download task.
 */
public class DownloadTask implements Comparable<DownloadTask>, Runnable {
	
	/**
	 * Receives whole-percent progress from the downloading thread, only when the rounded-up
	 * percentage grows; exceptions it throws are printed and ignored.
	 */
	public interface OnProgressUpdateListener {
		
		void onProgressUpdate(int progress);
	}
	
	/**
	 * Called with true when the file length matches the expected total, false otherwise;
	 * exceptions it throws are printed and ignored.
	 */
	public interface OnDownloadCompleteListener {
		
		void onDownloadComplete(boolean success);
	}

	private static final String TAG = "DownloadTask";
	private static final int BUFFER_LENGTH = 32768;
	private static final String NO_SPACE_MSG = "No space left on device";
	private static final int MAX_CONNECTION_ATTEMPTS = 10;
	private static final int RETRY_DOWNLOAD_DELAY = 60 * 1000;
	private static final int CONNECTION_CONNECT_TIMEOUT = 5 * 1000;
	private static final int CONNECTION_READ_TIMEOUT = 15 * 1000;
	/**
	 * One timer thread shared by every task to run delayed retries.
	 */
	private static final Timer mTimer = new Timer();
	private static final DownloadManager mDownloadManager = new DownloadManager();
	/**
	 * Socket timeouts counted across all tasks; reset to zero when it reaches
	 * CONNECTION_TIMEOUT_THRESHOLD.
	 */
	private static AtomicInteger connTimeoutCtr = new AtomicInteger(0);
	private static final int CONNECTION_TIMEOUT_THRESHOLD = 16;
	/**
	 * String resource id of the last toast posted by any task, so the same message is not posted
	 * again until a different one or resetToast() replaces it.
	 */
	private static volatile int mLastToastSent = 0;
	private final int mPriority;
	private final String mType;
	private final String mIssueId;
	private final File mFile;
	private String[] mUrls;
	/**
	 * Holds the scheduled retry, so cancel() or a later retry() can stop it.
	 */
	private AtomicReference<TimerTask> mTimerTask = new AtomicReference<TimerTask>();
	private AtomicReference<OnProgressUpdateListener> mOnProgressUpdateListener = new AtomicReference<OnProgressUpdateListener>();
	private AtomicReference<OnDownloadCompleteListener> mOnDownloadCompleteListener = new AtomicReference<OnDownloadCompleteListener>();
	private volatile boolean mPause = false;
	/**
	 * Moved by compare-and-set between the STATE_ values below; cancel() and retry() also lock it
	 * so their check-then-set pairs do not interleave.
	 */
	private final AtomicInteger mState = new AtomicInteger(STATE_DEFAULT);
	
	private static final int STATE_DEFAULT = 0;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_CANCELED = 2;
	private static final int STATE_FINISHED = 3;
	private static final int STATE_FAILED = 4;
	private static final int STATE_PENDING = 5;
	
	public DownloadTask(final int priority, final String[] urls, final File file) {
		mPriority = priority;
		setUrls(urls);
		mFile = file;
		// The file name and its folder name form the identity used by equals, hashCode and getKey;
		// the file must have a parent folder.
		mType = mFile.getName();
		mIssueId = mFile.getParentFile().getName();
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof DownloadTask) {
			DownloadTask that = (DownloadTask) o;
			result = (null == mIssueId ? null == that.mIssueId : mIssueId.equals(that.mIssueId))
					&& (null == mType ? null == that.mType : mType.equals(that.mType));
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (null == mIssueId ? 0 : mIssueId.hashCode());
		result = 31 * result + (null == mType ? 0 : mType.hashCode());
		
		return result;
	}
	
	@Override
	public int compareTo(DownloadTask another) {
		// Reversed so a higher priority sorts first: priority 5 compared with priority 2 gives
		// Integer(2).compareTo(5) = -1.
		return Integer.valueOf(another.mPriority).compareTo(mPriority);
	}
	
	public DownloadTask setOnProgressUpdateListener(final OnProgressUpdateListener listener) {
		mOnProgressUpdateListener.set(listener);
		
		return this;
	}
	
	public DownloadTask setOnDownloadCompleteListener(final OnDownloadCompleteListener listener) {
		mOnDownloadCompleteListener.set(listener);
		
		return this;
	}
	
	/**
	 * A null array becomes empty, so run() goes straight to reporting failure instead of throwing.
	 */
	public DownloadTask setUrls(final String[] urls) {
		mUrls = urls;
		if (null == mUrls) {
			mUrls = new String[0];
		}
		
		return this;
	}
	
	public String getKey() {
		return mIssueId + "/" + mType;
	}
	
	public boolean isPaused() {
		return mPause;
	}
	
	public boolean isStopped() {
		return mState.get() == STATE_CANCELED;
	}
	
	public boolean isStarted() {		
		return mState.get() == STATE_RUNNING;
	}
	
	public void execute() {
		// Only a task in the default state is queued; calling it again while pending or running
		// does nothing.
		if (mState.compareAndSet(STATE_DEFAULT, STATE_PENDING)) {
			mPause = false;
			mDownloadManager.executeTask(this);
		}
	}
	
	public void cancel() {
		synchronized (mState) {
			int state = mState.get();
			// Default, finished and failed tasks are left untouched.
			if (state == STATE_PENDING || state == STATE_RUNNING) {
				mState.set(STATE_CANCELED);
			} else {
				return;
			}
		}
		TimerTask tt = mTimerTask.getAndSet(null);
		if (null != tt) {
			tt.cancel();
		}
		// Listeners are dropped so later notifications from a run still unwinding find none.
		mOnProgressUpdateListener.set(null);
		mOnDownloadCompleteListener.set(null);
		
		mDownloadManager.remove(this);
	}
	
	public void retry() {
		synchronized (mState) {
			int state = mState.get();
			if (state == STATE_FAILED || state == STATE_FINISHED) {
				mState.set(STATE_DEFAULT);
			} else {
				return;
			}
		}
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				execute();
			}
		};
		TimerTask tt = mTimerTask.getAndSet(task);
		if (null != tt) {
			tt.cancel();
		}
		// Scheduled outside the lock; since the state is now default, the delayed execute() queues
		// the task again.
		mTimer.schedule(task, RETRY_DOWNLOAD_DELAY);
	}

	@Override
	public void run() {
		// The compare-and-set lets a task run once per execute(), and skips a task canceled while
		// it waited in the queue.
		if (mState.compareAndSet(STATE_PENDING, STATE_RUNNING)) {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			
			File parentFolder = mFile.getParentFile();
			if (!parentFolder.exists()) {
				parentFolder.mkdirs();
			}
			
			long downloadedSize = 0, totalSize = 0;
			if (mFile.exists()) {
				downloadedSize = mFile.length();
			}
			for (int urlCount = 0; urlCount < mUrls.length; ++urlCount) {				
				FileOutputStream fos = null;
				InputStream is = null;
				HttpURLConnection conn = null;
				try {
					URL url = new URL(mUrls[urlCount]);
					
					// Each url gets up to MAX_CONNECTION_ATTEMPTS connections; an exception leaves
					// this loop for the next url.
					for (int connectCount = 0; connectCount < MAX_CONNECTION_ATTEMPTS; ++connectCount) {
						conn = (HttpURLConnection) url.openConnection();
						conn.setInstanceFollowRedirects(true);
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
						conn.setReadTimeout(CONNECTION_READ_TIMEOUT);
						if (downloadedSize > 0) {
							conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
						}
						conn.connect();
						int responseCode = conn.getResponseCode();
						if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
							// A full 200 reply to a ranged request would repeat bytes already
							// saved, so the same url is tried again.
							if (downloadedSize > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
								Log.e(TAG, "Skipped download url failing to return partial content: " + url);
								continue;
							}
							if (responseCode == HttpURLConnection.HTTP_OK) {
								totalSize = conn.getContentLength();
							} else {
								// For 206 the content length counts only the remainder: 4000 bytes
								// on disk plus 6000 sent gives a total of 10000.
								totalSize = conn.getContentLength() + downloadedSize;
							}
							if (totalSize == downloadedSize) {
								mState.compareAndSet(STATE_RUNNING, STATE_FINISHED);
								notifyOnDownloadCompleteListener(true);
								
								return;
							} else if (totalSize < downloadedSize) {
								downloadedSize = 0;
							}
							fos = new FileOutputStream(mFile, downloadedSize != 0);
							is = conn.getInputStream();
							int size;
							int bytesReaded;
							// Buffer is 327680 bytes on Wi-Fi and 32768 otherwise.
							if (WifiConnectionHelper.isWifiAvailable()) {
								size = 10 * BUFFER_LENGTH;
							} else {
								size = BUFFER_LENGTH;
							}
							byte data[] = new byte[size];
							// Starts from the share already on disk, e.g. 500 of 2000 bytes gives
							// 25, so only gains past it are reported.
							int oldProgress = (int) Math.ceil(downloadedSize * 100.0 / totalSize);
							mPause = mDownloadManager.pausing();
							// Reading stops at end of stream, when the task leaves the running
							// state, or when the download manager asks to pause.
							while (-1 != (bytesReaded = is.read(data)) && mState.get() == STATE_RUNNING && !mPause) {
								fos.write(data, 0, bytesReaded);
								downloadedSize += bytesReaded;
								int progress = (int) Math.ceil(100l * downloadedSize / totalSize);
								if (progress > oldProgress) {
									oldProgress = progress;
									OnProgressUpdateListener listener = mOnProgressUpdateListener.get();
									if (null != listener) {
										try {
											listener.onProgressUpdate(progress);
											
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								mPause = mDownloadManager.pausing();
							}
							conn.disconnect();
							// A stop before end of stream, from cancel or pause, is reported as
							// failure; the compare-and-set leaves a canceled state as it is.
							if (-1 != bytesReaded) {
								mState.compareAndSet(STATE_RUNNING, STATE_FAILED);
								notifyOnDownloadCompleteListener(false);
							} else if (totalSize == downloadedSize) {
								mState.compareAndSet(STATE_RUNNING, STATE_FINISHED);
								notifyOnDownloadCompleteListener(true);
							} else {
								// stream ended before the whole file arrived, try the same url again
								continue;
							}
							return;
						}
					}
				} catch (SocketTimeoutException sce) {
					// A timeout abandons the current url; when the shared count reaches 16 it
					// resets and one bad-connection toast is posted.
					Log.e(TAG, sce.getClass().getName() + ": " + sce.getMessage());
					
					connTimeoutCtr.incrementAndGet();
					if (connTimeoutCtr.compareAndSet(CONNECTION_TIMEOUT_THRESHOLD, 0)) {
						notifyBadConnection();
					}
					
					// On the last url the counter is reset so the outer loop keeps cycling through
					// the urls instead of ending.
					if (urlCount == mUrls.length - 1) {
						Log.d(TAG, "reset url counter");
						urlCount = 0;
					}
					
				} catch (FileNotFoundException e) {
					// Raised when the file cannot be opened; the outcome depends on whether any
					// storage is usable and whether free space is under one buffer.
					boolean storageAvailable = GApp.sInstance.getUserSettings().isInternalStorageAvailable()
							|| (DataStorageHelper.isExternalStorageAvailable() && DataStorageHelper.isExternalStorageWriteable());
					// With no usable storage the task takes the manager's pause flag and tells the
					// user; with enough space the next url is tried.
					if (!storageAvailable) {
						mPause = mDownloadManager.pausing();
						notifyNoSdCard();
					} else if (DataStorageHelper.getAvailableSpace(DataStorageHelper.getDataDir(true)) < BUFFER_LENGTH) {
						notifyNoSpace();
						break;
					}
					
				} catch (IOException ioe) {
					String msg = ioe.getMessage();
					// Matches the system's out-of-space message; break ends the url loop and falls
					// through to the failure report.
					if ((null != msg) && (msg.contains(NO_SPACE_MSG))) {
						notifyNoSpace();
						break;
					}
					ioe.printStackTrace();
				
				} catch (Exception e) {
					e.printStackTrace();
					
				} finally {
					// Streams and connection are closed whatever the outcome, including the early
					// returns above.
					if (null != fos) {
						try {
							fos.close();
						} catch (IOException ioe) {
						}
					}
					if (null != is) {
						try {
							is.close();
						} catch (IOException ioe) {
						}
					}
					if (null != conn) {
						conn.disconnect();
					}
				}
			}
			
			// Reached when every url and attempt is used up or storage ran out; a canceled task
			// keeps its state.
			mState.compareAndSet(STATE_RUNNING, STATE_FAILED);
			notifyOnDownloadCompleteListener(false);
		}
	}

	/**
	 * Shared by every exit of run(); a cleared listener means nothing is delivered.
	 */
	private void notifyOnDownloadCompleteListener(final boolean result) {
		OnDownloadCompleteListener listener = mOnDownloadCompleteListener.get();
		if (null != listener) {
			try {
				listener.onDownloadComplete(result);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void notifyBadConnection() {
		// Skips the post when this message was the last toast sent; the runnable builds and shows
		// the toast on the handler's thread.
		if (mLastToastSent != R.string.dlg_bad_connection) {
			mLastToastSent = R.string.dlg_bad_connection;
			Handler handler = HandlerHolder.getHandler();
			final Context context = GApp.sInstance;
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						String msg = context.getString(R.string.dlg_bad_connection);
						Log.e(TAG, "SocketTimeoutException: " + msg);
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						
					} catch (WindowManager.BadTokenException e) {
						Log.e(TAG, "PressReader app is no longer in front.");
					}
				}
			});
		}
	}
	
	/**
	 * Lets the next toast of any kind be shown, even a repeat.
	 */
	public static void resetToast() {
		mLastToastSent = 0;
	}
	
	/**
	 * Same guard and posting as notifyBadConnection, but the text is resolved on the calling
	 * thread.
	 */
	public void notifyNoSdCard() {
		if (mLastToastSent != R.string.error_storage_not_available) {
			mLastToastSent = R.string.error_storage_not_available;
			Handler handler = HandlerHolder.getHandler();
			final Context context = GApp.sInstance;
			final String msg = context.getString(R.string.error_storage_not_available);
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						
					} catch (WindowManager.BadTokenException e) {
						Log.e(TAG, "PressReader app is no longer in front.");
					}
				}
			});
		}
	}
	
	/**
	 * Same pattern for the out-of-space message; no task state is changed here.
	 */
	private void notifyNoSpace() {
		if (mLastToastSent != R.string.dlg_no_space_on_device) {
			mLastToastSent = R.string.dlg_no_space_on_device;
			Handler handler = HandlerHolder.getHandler();
			final Context context = GApp.sInstance;
			final String msg = context.getString(R.string.dlg_no_space_on_device);
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						
					} catch (WindowManager.BadTokenException e) {
						Log.e(TAG, "PressReader app is no longer in front.");
					}
				}
			});
		}
	}
	
	
}
