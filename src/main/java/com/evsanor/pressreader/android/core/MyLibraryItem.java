/*
 * Keeps the library of downloaded newspaper issues, one instance per issue, with each item's
 * progress recorded as bit flags in mState. download() starts one DownloadTask for each missing
 * part: thumbnail, layout, pages, and either zooms or PDF. When a part's URL list is still
 * unknown, it is fetched through a license request parsed with SAX, and the request is retried on
 * a background HandlerThread while it returns nothing. Successful downloads OR a flag into the
 * state, updateState derives READY, and both are persisted through MyLibraryItemDbAdapter. On the
 * static side, a list and a 12-character-key map are loaded lazily from the database and guarded
 * by sItemsListLock; syncItemsList merges server messages into them.
 */
package com.evsanor.pressreader.android.core;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.trx.PageDbAdapter;
import com.evsanor.pressreader.android.core.trx.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.trx.MyLibraryStatsDbAdapter;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xml.sax.Attributes;

public class MyLibraryItem {

	/**
	 * Single-bit flags OR-ed together in mState, so a state of 4|16 = 20 means the thumbnail and
	 * pages are present and nothing else is.
	 */
	private static final int STATE_READY = 1;
	private static final int STATE_DOWNLOADING = 2;
	private static final int STATE_HAS_THUMBNAIL = 4;
	private static final int STATE_HAS_LAYOUT = 8;
	private static final int STATE_HAS_PAGES = 16;
	private static final int STATE_HAS_ZOOMS = 32;
	private static final int STATE_HAS_PAGES_INFO = 64;
	private static final int STATE_HAS_PDF = 128;
	private static final int STATE_PAUSED = 256;

	/**
	 * Composite masks, set once in the static block according to PDF support; every test of them
	 * uses (state & mask) == mask, so all of the listed bits must be present.
	 */
	private static int STATE_SEMIREADY; 
	private static int STATE_HAS_EVERYTHING; 
	private static int STATE_HAS_EVERYTHING_BUT_LAYOUT;

	/**
	 * Writers hold the write lock while adding or removing items in sItemsList, and readers hold
	 * the read lock; the object itself also serves as the monitor for the lazy load in
	 * getItemsList.
	 */
	private static final ReentrantReadWriteLock sItemsListLock = new ReentrantReadWriteLock();

	// Member variables
	// - data
	private long mId;
	/**
	 * Comes from the "sound-disabled" message text or from the DB column; it stays 0 when the
	 * stored value is not a number.
	 */
	private int mSoundDisabled = 0;
	/**
	 * Updated from the LayoutVersion element of the license response; when the DB value is not
	 * numeric, loadItemsList falls back to 1 if smart layout is enabled and 0 otherwise.
	 */
	private int mLayoutVersion = 0;	
	private String mServiceName;
	private String mIssueId;
	/**
	 * Filled lazily by getCid from the first four characters of mIssueId.
	 */
	private String mCid;
	private Date mIssueDate;
	private String mTitle;
	private int mPagesCount;
	private boolean mEnableSmart;
	private String mParentName;
	private String mCountry;
	private String mLanguage;
	/**
	 * Cache with three values: -1 means not yet resolved, 1 means supported and 0 means not
	 * supported; it is filled by getIsLanguageSupported.
	 */
	private int mIsLanguageSupported = -1;
	private boolean mIsAdvice;
	private boolean mIsRightToLeft;
	/**
	 * WHITE doubles as the "not looked up" marker in getBackgroundColor, so a newspaper whose own
	 * colour is white is looked up again on every call.
	 */
	int mBackgroundColor = Color.WHITE;
	private Date mExpirationDate;
	private Date mDownloadDate;
	private Bitmap mThumbnailBitmap;
	private boolean mIsOpened;
	// - runtime and internals
	private boolean mPreventCleanUp;
	/**
	 * Written by getDownloadUrls, possibly on the background handler thread, and read by the
	 * start/get*Urls methods, hence volatile. null means the URLs were never fetched; an empty
	 * array means the last fetch failed or returned none.
	 */
	private volatile String[] mDownloadUrls;
	private volatile String[] mLayoutUrls;
	private volatile String[] mPagesUrls;
	private volatile String[] mZoomsUrls;
	/**
	 * One license request URL per entry, joined with '\n' for the DB by getLicenseUrlsString and
	 * split back in loadItemsList; getDownloadUrls picks one entry at random.
	 */
	private volatile String[] mLicenseUrls = new String[] {};
	/**
	 * Overall percentage from 0 to 100 computed by updateDownloadProgress; it only grows unless a
	 * caller forces a send.
	 */
	private AtomicInteger mProgress = new AtomicInteger();
	/**
	 * Left unset here; loadItemsList and the message parser in syncItemsList each assign a fresh
	 * AtomicInteger before the item is used.
	 */
	private AtomicInteger mState;
	/**
	 * Running task for each part, or null when there is none. compareAndSet(null, task) in the
	 * start methods keeps at most one task per part; a success callback or stopDownloading clears
	 * the reference.
	 */
	private AtomicReference<DownloadTask> mThumbnailDownloadTask = new AtomicReference<DownloadTask>();
	private AtomicReference<DownloadTask> mLayoutDownloadTask = new AtomicReference<DownloadTask>();
	private AtomicReference<DownloadTask> mPagesDownloadTask = new AtomicReference<DownloadTask>();
	private AtomicReference<DownloadTask> mZoomsDownloadTask = new AtomicReference<DownloadTask>();
	private AtomicReference<DownloadTask> mPdfDownloadTask = new AtomicReference<DownloadTask>();
	/**
	 * Per-part percentages reported by the tasks, which updateDownloadProgress weighs into
	 * mProgress.
	 */
	private volatile int mZoomsDownloadProgress;
	private volatile int mPagesDownloadProgress;
	private volatile int mPdfDownloadProgress;
	private volatile int mThumbnailDownloadProgress;
	private Date mIssueOpenDate = null;
	private int mCurrentPageNumber = 1;
	private String mCertificateString = null;
	private Issue mLayout;
	private long mMessageId;
	/**
	 * Minutes to wait before retrying a URL fetch; getDownloadRetryTimeout grows it on each call.
	 */
	private int mDownloadRetryTimeout = 1;
	private OnDownloadProgressListener mOnDownloadProgressListener;
	/**
	 * Item being read. setAsCurrent drops the layout of the previous one, so only this item keeps
	 * its Issue loaded.
	 */
	private static MyLibraryItem sCurrent;
	private static List<MyLibraryItem> sItemsList;
	/**
	 * Keyed by the first 12 characters of the issue id (4-character cid plus yyyyMMdd), so it
	 * holds one entry per paper per date; loadItemsList replaces the whole map.
	 */
	private static ConcurrentHashMap<String, MyLibraryItem> sItems = new ConcurrentHashMap<String, MyLibraryItem>();
	/**
	 * Posts to a background-priority HandlerThread that runs startItemsDownloading and the delayed
	 * URL retries off the caller's thread.
	 */
	private static Handler sBackgroundThreadHandler;
	// Delegates
	private static OnItemsListUpdatedListener sOnItemsListUpdatedListener;
	/**
	 * True while a refresh AsyncTask runs; refreshItemsList calls made in that time only swap the
	 * listener.
	 */
	private static volatile boolean sIsUpdatingItemsList;
	private static OnDownloadRetryListener sOnDownloadRetryListener;

	static {
		// With PDF support, readiness needs the PDF instead of zooms: everything is 4|8|16|128 =
		// 156 in PDF mode and 4|8|16|32 = 60 otherwise.
		if (GApp.sInstance.isPDFSupported())	{
			STATE_SEMIREADY = STATE_HAS_THUMBNAIL | STATE_HAS_PAGES | STATE_HAS_PAGES_INFO | STATE_HAS_PDF;
			STATE_HAS_EVERYTHING = STATE_HAS_THUMBNAIL | STATE_HAS_LAYOUT | STATE_HAS_PAGES | STATE_HAS_PDF;
			STATE_HAS_EVERYTHING_BUT_LAYOUT = STATE_HAS_THUMBNAIL | STATE_HAS_PAGES | STATE_HAS_PDF;
		}	else	{
			STATE_SEMIREADY = STATE_HAS_THUMBNAIL | STATE_HAS_PAGES | STATE_HAS_PAGES_INFO;
			STATE_HAS_EVERYTHING = STATE_HAS_THUMBNAIL | STATE_HAS_LAYOUT | STATE_HAS_PAGES | STATE_HAS_ZOOMS;
			STATE_HAS_EVERYTHING_BUT_LAYOUT = STATE_HAS_THUMBNAIL | STATE_HAS_PAGES | STATE_HAS_ZOOMS;
		}
		// The loop waits until the thread is alive before the Handler is bound to its looper.
		HandlerThread t = new HandlerThread("MyLibraryItem.BackgroundThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		t.start();
		while (!t.isAlive());
		sBackgroundThreadHandler = new Handler(t.getLooper());
	}

	// Delegate interfaces
	public interface OnPurchaseAdviceProcessedListener {
		public void onPurchaseAdviceProcessed();
	}

	/**
	 * Invoked on the main thread from loadLayout once mLayout is set.
	 */
	public interface OnLayoutLoadedListener {
		public void onLayoutLoaded();
	}

	/**
	 * isBadResponse is true when syncItemsList returned false because the request threw.
	 */
	public interface OnItemsListUpdatedListener {
		public void onItemsListUpdated(boolean isBadResponse);
	}

	/**
	 * Receives the name of a part file that downloaded but failed the ZIP check and was deleted
	 * before the retry.
	 */
	public interface OnDownloadRetryListener{
		public void onDownloadRetry(String fileName);
	}

	/**
	 * Receives the overall 0..100 value from updateDownloadProgress.
	 */
	public interface OnDownloadProgressListener {
		public void onDownloadProgress(int progress);
	}

	// Constructor
	private MyLibraryItem() { }

	public int getSoundDisabled() {
		return mSoundDisabled;
	}
	
	public int getLayoutVersion() {
		return mLayoutVersion;
	}
	
	/**
	 * Resolves the value once through the active Service and the Newspaper catalog, and persists
	 * it when the item already has a DB row (mId > 0). If the service or newspaper is unknown, it
	 * returns -1 and looks up again on the next call.
	 */
	public int getIsLanguageSupported() {
		if (mIsLanguageSupported == -1) {
			Service s = Service.get(mServiceName);
			if (s != null) {
				Newspaper n = Newspaper.getNewspaper(s.getId(), getCid());
				if (n != null) {
					mIsLanguageSupported = n.isLanguageSupported() ? 1 : 0;
					if (mId > 0) {
						MyLibraryItemDbAdapter.update(this);
					}
				}
			}
		}
		return mIsLanguageSupported;
	}
	// Property accessors
	public int getBackgroundColor() {
		if (mBackgroundColor == Color.WHITE) {
			Service s = Service.get(mServiceName);
			if (s != null) {
				Newspaper n = Newspaper.getNewspaper(s.getId(), getCid());
				if (n != null) {
					mBackgroundColor = n.getBackgroundColor();
				}
			}
		}
		return mBackgroundColor;
	}
	
	public long getId() {
		return mId;
	}

	public String getIssueId() {
		return mIssueId;
 }

	/**
	 * Needs mIssueId to be set; an id of the form "ABCDyyyyMMdd..." gives "ABCD".
	 */
	public String getCid() {
		if (mCid == null) {
			mCid = mIssueId.substring(0, 4);
 }
		return mCid;
 }

	/**
	 * Parses characters 4..12 as yyyyMMdd with the default locale; on a ParseException the value
	 * stays null and parsing is tried again on the next call.
	 */
	public Date getIssueDate() {
		if (mIssueDate == null) {
			try {
				mIssueDate = new SimpleDateFormat("yyyyMMdd").parse(getIssueDateString());
			} catch (ParseException e) {
			}
 }
		return mIssueDate;
 }

	public Date getExpirationDate() {
		return mExpirationDate;
	}

	/**
	 * Assumes the issue id has at least 12 characters; a shorter one makes substring throw.
	 */
	public String getIssueDateString() {
		return mIssueId.substring(4, 12);
 }

	/**
	 * Formats the parsed issue date with the given pattern; if the date could not be parsed, it is
	 * null here.
	 */
	public String getIssueDateString(String format) {
		return new SimpleDateFormat(format).format(getIssueDate());
 }

	public String getTitle() {
		return mTitle;
 }

	public boolean isRightToLeft() {
		return mIsRightToLeft;
	}

	public int getPagesCount() {
		return mPagesCount;
 }

	public boolean getEnableSmart() {
		return mEnableSmart;
 }

	public String getParentName() {
		return mParentName;
 }

	public String getCountry() {
		return mCountry;
 }

	public String getLanguage() {
		return mLanguage;
 }

	public int getState() {
		return mState.get();
 }

	public int getProgress() {
		return mProgress.get();
 }

	public boolean isReady() {
		return (getState() & STATE_READY) != 0;
 }

	public boolean hasThumbnail() {
		return (getState() & STATE_HAS_THUMBNAIL) != 0;
 }

	public boolean hasPages() {
		return (getState() & STATE_HAS_PAGES) != 0;
	}

	/**
	 * In PDF mode zooms are never downloaded, so this reports true whatever the flag says.
	 */
	public boolean hasZooms() {
		return GApp.sInstance.isPDFSupported() || (getState() & STATE_HAS_ZOOMS) != 0;
	}

	public boolean hasLayout() {
		return (getState() & STATE_HAS_LAYOUT) != 0;
	}

	public boolean hasPdf()	{
		return (getState() & STATE_HAS_PDF) != 0;
	}

	/**
	 * True once READY is set, or while downloading once every bit of STATE_SEMIREADY (thumbnail,
	 * pages, page info, plus the PDF in PDF mode) is present.
	 */
	public boolean isSemiReady() {
		return isReady() || (getState() & STATE_SEMIREADY) == STATE_SEMIREADY;
	}

	public boolean hasSmartLayout()	{
		return  isSemiReady() && hasLayout();
 }

	public boolean isDownloading() {
		return (getState() & STATE_DOWNLOADING) != 0;
	}

	public boolean isPaused() {
		return (getState() & STATE_PAUSED) != 0;
}

	/**
	 * Tested by the same full-mask rule as updateState's smart-disabled branch.
	 */
	public boolean hasEverythingButLayout() {
		return (getState() & STATE_HAS_EVERYTHING_BUT_LAYOUT) == STATE_HAS_EVERYTHING_BUT_LAYOUT;
	}

	public Date getIssueOpenDate() {
		return mIssueOpenDate;
 }

	public int getCurrentPageNumber() {
		return mCurrentPageNumber;
 }

	/**
	 * Persists the page right away. Moving past page 1 while no open date is known adds an open
	 * record, which syncItemsList later reports and turns into mIssueOpenDate.
	 */
	public void setCurrentPageNumber(int value) {
		mCurrentPageNumber = value;
		MyLibraryItemDbAdapter.updateCurrentPage(mId, value);
		if (value > 1 && mIssueOpenDate == null) {
			MyLibraryStatsDbAdapter.insert(mIssueId, new Date());
		}
	}

	public String getCertificateString() {
		return mCertificateString;
	}

	/**
	 * Joins with '\n', the separator loadItemsList splits on; an empty array gives an empty
	 * string.
	 */
	public String getLicenseUrlsString() {
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (String url : mLicenseUrls) {
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append('\n');
			}
			sb.append(url);
		}
		return sb.toString();
	}

	/**
	 * Every part file lives in a per-issue directory named by the full issue id; these getters ask
	 * getDataDir to create the directory.
	 */
	public File getThumbnailFile() {
		return new File(getDataDir(true), "thumbnail");
 }

	public File getLayoutFile() {
		return new File(getDataDir(true), "layout");
 }

	public File getPagesFile() {
		return new File(getDataDir(true), "pages");
	}

	public File getZoomsFile() {
		return new File(getDataDir(true), "zooms");
	}

	public File getPdfFile() {
		return new File(getDataDir(true), "pdf");
	}

	public File getArticlesDynamicInfo() {
		return new File(getDataDir(true), "article_dynamic_info");
}
	/**
	 * Creates the directory only when asked, when it is missing, and when internal storage or
	 * writable external storage is available; the File is returned whether or not it exists.
	 */
	private File getDataDir(boolean createIfNotExists) {
		File parentDir = DataStorageHelper.getDataDir(createIfNotExists);
		File result = new File(parentDir, mIssueId);
		boolean hasStorage = GApp.sInstance.getUserSettings().isInternalStorageAvailable() || (DataStorageHelper.isExternalStorageAvailable() && DataStorageHelper.isExternalStorageWriteable());
		if (createIfNotExists && !result.exists() && hasStorage)
		{
			result.mkdir();
		}
		return result;
}

	/*
	 * Basic usage methods.
	 */
	public void download() {
		download(false);
	}

	/**
	 * Adds 5 minutes while the value is below 61 and returns milliseconds: successive calls give
	 * 6, 11, ... 61 minutes, i.e. 360000 ms up to a cap of 3660000 ms. The value is never reset.
	 */
	private int getDownloadRetryTimeout() {
		if (mDownloadRetryTimeout < 61) {
			mDownloadRetryTimeout += 5;
		}
		return mDownloadRetryTimeout * 60 * 1000;
	}

	/**
	 * Does nothing while paused, and skips a ready item that is already downloading unless a new
	 * license is forced. Otherwise it sets DOWNLOADING and starts a task for each missing part.
	 * Advice items get only a thumbnail, layout is fetched only when smart layout is enabled, and
	 * zooms or PDF are chosen by PDF support. Each start method returns at once if its task
	 * already exists.
	 */
	public void download(boolean forceNewLicense)
	{
		if ((getState() & STATE_PAUSED) != 0 )
			return;
		if (isReady() && (getState() & STATE_DOWNLOADING) != 0 && !forceNewLicense) {
			return;
		}
		mState.set(getState() | STATE_DOWNLOADING);
		if ((getState() & STATE_HAS_THUMBNAIL) == 0) {
			startThumbnailDownloadTask();
		}
		if (!isAdvice())	{
			if ((getState() & STATE_HAS_LAYOUT) == 0 && mEnableSmart) {
				startLayoutDownloadTask();
		}
			if ((getState() & STATE_HAS_PAGES) == 0) {
				startPagesDownloadTask();
			}
			if (!GApp.sInstance.isPDFSupported()) {
				if ((getState() & STATE_HAS_ZOOMS) == 0) {
					startZoomsDownloadTask();
				}
				} else if ((getState() & STATE_HAS_PDF) == 0) {
					startPdfDownloadTask();
				}
		}
}

	/**
	 * Cancels every task and nulls its reference, so a later download() builds new tasks; the
	 * state is then persisted without DOWNLOADING.
	 */
	public void stopDownloading() {
		if ((getState() & STATE_DOWNLOADING) != 0) {
			DownloadTask downloadTask;
			// Zooms are cancelled only in non-PDF mode, while the PDF task below is cancelled in
			// either mode.
			if (!GApp.sInstance.isPDFSupported()) {
				downloadTask = mZoomsDownloadTask.getAndSet(null);
				if (downloadTask != null) {
					downloadTask.cancel();
				}
			}
			downloadTask = mLayoutDownloadTask.getAndSet(null);
			if (downloadTask != null) {
				downloadTask.cancel();
 }
			downloadTask = mPagesDownloadTask.getAndSet(null);
			if (downloadTask != null) {
				downloadTask.cancel();
 }
			downloadTask = mLayoutDownloadTask.getAndSet(null);
			if (downloadTask != null) {
				downloadTask.cancel();
 }
			downloadTask = mThumbnailDownloadTask.getAndSet(null);
			if (downloadTask != null) {
				downloadTask.cancel();
 }
			downloadTask = mPdfDownloadTask.getAndSet(null);
			if (downloadTask != null) {
				downloadTask.cancel();
 }
			// XOR toggles the bit; the enclosing check guarantees it is set, so this clears it.
			mState.set(getState() ^ STATE_DOWNLOADING);
			MyLibraryItemDbAdapter.updateState(mId, getState());
		}
}

	/**
	 * PAUSED makes download() return early until resumeDownloading clears it.
	 */
	public void pauseDownloading()
	{
		stopDownloading();
		mState.set(getState() | STATE_PAUSED);
		MyLibraryItemDbAdapter.updateState(mId, getState());
}

	/**
	 * Clears the flag only; nothing restarts until download() is called again.
	 */
	public void resumeDownloading()
	{
		mState.set(getState() & ~STATE_PAUSED);
		MyLibraryItemDbAdapter.updateState(mId, getState());
}

	/**
	 * Returns this for chaining; the listener is called from task progress and completion
	 * callbacks.
	 */
	public MyLibraryItem setOnDownloadProgressListener(
			OnDownloadProgressListener listener) {
		mOnDownloadProgressListener = listener;
		return this;
 }

	public OnDownloadProgressListener getOnDownloadProgressListener() {
		return mOnDownloadProgressListener;
	}

	public void removeOnDownloadProgressListener() {
		mOnDownloadProgressListener = null;
}

	/**
	 * Stops transfers and removes the part files when any HAS_EVERYTHING bit is set. It then
	 * deletes the page rows, the item row and the reported stats, and removes the item from the
	 * list (under the write lock) and from the map under its 12-character key.
	 */
	public void delete() {
		if ((getState() & STATE_DOWNLOADING) != 0) {
			stopDownloading();
		}
		if ((getState() & STATE_HAS_EVERYTHING) != 0) {
			cleanUpStorage();
			mState.set(getState() & ~STATE_HAS_EVERYTHING);
		}
		PageDbAdapter.delete(this);
		MyLibraryItemDbAdapter.delete(this);
		MyLibraryStatsDbAdapter.deleteReported(mIssueId);
		if (sCurrent == this) {
			sCurrent = null;
		}
		sItemsListLock.writeLock().lock();
			try {
		getItemsList().remove(this);
			} finally {
				sItemsListLock.writeLock().unlock();
			}
		sItems.remove(mIssueId.substring(0, 12));
	}

	/**
	 * Releases the Issue held by the previous current item, so it will be reloaded through
	 * loadLayout if opened again.
	 */
	public void setAsCurrent() {
		if (sCurrent != this) {
			if (sCurrent != null) {
				sCurrent.mLayout = null;
			}
			sCurrent = this;
		}
	}

	public Issue getLayout() {
		return mLayout;
	}

	public void setLayout(Issue value) {
		mLayout = value;
	}

	/**
	 * A cached layout calls the listener synchronously. Otherwise an AsyncTask runs Issue.load off
	 * the main thread and sets mLayout in onPostExecute before notifying. Two calls made before
	 * the first finishes each start a load.
	 */
	public void loadLayout(final OnLayoutLoadedListener listener) {
		if (mLayout != null) {
			if (listener != null) {
				listener.onLayoutLoaded();
			}
			return;
		}
		new AsyncTask<Void, Void, Issue>() {
			@Override
			protected Issue doInBackground(Void... params) {
				return Issue.load(MyLibraryItem.this);
			}

			@Override
			protected void onPostExecute(Issue result) {
				mLayout = result;
				if (listener != null) {
					listener.onLayoutLoaded();
				}
			}
		}.execute(new Void[] { null });
	}

	/*
	 * Download tasks creation and handling methods.
	 */
	private void startThumbnailDownloadTask() {
		if (mThumbnailDownloadTask.get() != null) {
			return;
 }
		List<String> temp = PRRequests.getThumbnailUrls();
		if (temp != null && temp.size() != 0) {
		final String[] urls = temp.toArray(new String[temp.size()]);
			String license = "?cid=" + getCid() + "&date=" + getIssueDateString() + "&page=1&width=" + GlobalConfiguration.THUMBNAIL_WIDTH;
		for (int i = 0; i < urls.length; ++i) {
			urls[i] += license;
 }
			DownloadTask downloadTask = new DownloadTask(Process.THREAD_PRIORITY_BACKGROUND, urls, getThumbnailFile());
		downloadTask.setOnProgressUpdateListener(
			new DownloadTask.OnProgressUpdateListener() {
					@Override
					public void onProgressUpdate(int progress) {
						mThumbnailDownloadProgress = progress;
						updateDownloadProgress(false);
					}
				}).setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener() {
					@Override
					public void onDownloadComplete(boolean success) {
				// A failure retries the task currently held; once stopDownloading has nulled the
				// reference, there is nothing to retry.
				if (success) {
							mState.set(getState() | STATE_HAS_THUMBNAIL);
					updateState();
					updateDownloadProgress(true);
					mThumbnailDownloadTask.set(null);
				}
				else {
					DownloadTask dTask = mThumbnailDownloadTask.get();
					if (dTask != null) dTask.retry();
				}
			}
		});
		// The task is built before this check; if another caller already stored one, this task is
		// dropped without running.
		if (mThumbnailDownloadTask.compareAndSet(null, downloadTask)) {
			downloadTask.execute();
 }
	}
 }

		/**
		 * Starts the layout download, fetching URLs first when none are known. A downloaded file
		 * must open as a ZIP; otherwise it is deleted, the retry listener is told the file name,
		 * and the same task retries.
		 */
		private void startLayoutDownloadTask() {
		if (mLayoutDownloadTask.get() != null) {
			return;
 }
		final File file = getLayoutFile();
		// mLayoutUrls may still be null here; the fetch path supplies URLs through setUrls before
		// execute.
		DownloadTask downloadTask = new DownloadTask(Process.THREAD_PRIORITY_BACKGROUND, mLayoutUrls, file);
		downloadTask.setOnProgressUpdateListener(
			new DownloadTask.OnProgressUpdateListener() {
					@Override
					public void onProgressUpdate(int progress) {
						updateDownloadProgress(false);
					}
				}).setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener() {
					@Override
					public void onDownloadComplete(boolean success) {
				if (success) {
					boolean isFileConsistent = checkZipFileConsistency(file);
					if (isFileConsistent) {
								mState.set(getState() | STATE_HAS_LAYOUT);
						updateState();
						updateDownloadProgress(true);
						mLayoutDownloadTask.set(null);
					} else {
						if (sOnDownloadRetryListener != null) {
							sOnDownloadRetryListener.onDownloadRetry(file.getName());
 }
						file.delete();
						DownloadTask dTask = mLayoutDownloadTask.get(); 
						if (dTask != null) dTask.retry();
 }
				} else {
					DownloadTask dTask = mLayoutDownloadTask.get(); 
					if (dTask != null) dTask.retry();
				}
			}
		});
		if (mLayoutDownloadTask.compareAndSet(null, downloadTask)) {
			if (mLayoutUrls != null && mLayoutUrls.length > 0) {
				downloadTask.execute();
			} else {
				getLayoutUrlsThenStartDownloading();
			}
		}
	}

	/**
	 * Runs first on the caller's thread. If the license request yields no layout URLs, it reposts
	 * itself to the background handler after the growing timeout, and the loop ends once
	 * stopDownloading has cleared the task reference.
	 */
	private void getLayoutUrlsThenStartDownloading() {
		DownloadTask downloadTask = mLayoutDownloadTask.get();
		if (downloadTask != null) {
			if (mLayoutUrls != null && mLayoutUrls.length > 0) {
				downloadTask.setUrls(mLayoutUrls).execute();
			} else {
				getDownloadUrls();
				if (mLayoutUrls != null && mLayoutUrls.length > 0) {
					downloadTask.setUrls(mLayoutUrls).execute();
 }
				else {
					sBackgroundThreadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getLayoutUrlsThenStartDownloading();
						}
					}, getDownloadRetryTimeout());
				}
			}
		}
	}

	/**
	 * Starts the pages download, which follows the same fetch, ZIP-check and retry path as the
	 * layout; its URLs are the response's ThumbnailUrlsByWidth entries.
	 */
	private void startPagesDownloadTask() {
		if (mPagesDownloadTask.get() != null) {
			return;
 }
		final File file = getPagesFile();
		DownloadTask downloadTask = new DownloadTask(5, mPagesUrls, file);
		downloadTask.setOnProgressUpdateListener(
			new DownloadTask.OnProgressUpdateListener() {
					@Override
					public void onProgressUpdate(int progress) {
				mPagesDownloadProgress = progress;
						updateDownloadProgress(false);
					}
				}).setOnDownloadCompleteListener(	new DownloadTask.OnDownloadCompleteListener() {
					@Override
					public void onDownloadComplete(boolean success) {
				if (success) {
					boolean isFileConsistent = checkZipFileConsistency(file);
					if (isFileConsistent) {
								mState.set(getState() | STATE_HAS_PAGES);
						updateState();
						mPagesDownloadTask.set(null);
					} else {
						if (sOnDownloadRetryListener != null) {
							sOnDownloadRetryListener.onDownloadRetry(file.getName());
 }
						file.delete();
						// Resetting this part's progress before the retry lowers the computed
						// total, and sendAnyway below lets that lower value reach the listener.
						mPagesDownloadProgress = 0;
						DownloadTask dTask = mPagesDownloadTask.get();
						if (dTask != null) dTask.retry();
					}
					// Sent after both outcomes, so the listener sees either the completed part or
					// the reset.
					updateDownloadProgress(true);
				} else {
					DownloadTask dTask = mPagesDownloadTask.get();
					if (dTask != null) dTask.retry();
				}
			}
		});
		if (mPagesDownloadTask.compareAndSet(null, downloadTask)) {
			if (mPagesUrls != null && mPagesUrls.length > 0) {
				downloadTask.execute();
			} else {
				getPagesUrlsThenStartDownloading();
			}
		}
	}

	/**
	 * Same retry loop as getLayoutUrlsThenStartDownloading, driven by mPagesUrls and the pages
	 * task.
	 */
	private void getPagesUrlsThenStartDownloading() {
		DownloadTask downloadTask = mPagesDownloadTask.get();
		if (downloadTask != null) {
			if (mPagesUrls != null && mPagesUrls.length > 0) {
				downloadTask.setUrls(mPagesUrls).execute();
			} else {
				getDownloadUrls();
				if (mPagesUrls != null && mPagesUrls.length > 0) {
					downloadTask.setUrls(mPagesUrls).execute();
 }
				else {
					sBackgroundThreadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getPagesUrlsThenStartDownloading();
						}
					}, getDownloadRetryTimeout());
				}
			}
		}
	}

	/**
	 * Non-PDF counterpart of the PDF download, using the ZoomUrls entries from the license
	 * response.
	 */
	private void startZoomsDownloadTask() {
		if (mZoomsDownloadTask.get() != null)	{
			return;
 }
		final File file = getZoomsFile();
		DownloadTask downloadTask = new DownloadTask(1, mZoomsUrls, file);
		downloadTask.setOnProgressUpdateListener(
			new DownloadTask.OnProgressUpdateListener() {
				@Override
				public void onProgressUpdate(int progress) {
						mZoomsDownloadProgress = progress;
						updateDownloadProgress(false);
				}
				}).setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener() {
					@Override
					public void onDownloadComplete(boolean success) {
				if (success) {
					boolean isFileConsistent = checkZipFileConsistency(file);
					if (isFileConsistent) {
								mState.set(getState() | STATE_HAS_ZOOMS);
						updateState();
						mZoomsDownloadTask.set(null);
					} else {
						if (sOnDownloadRetryListener != null) {
							sOnDownloadRetryListener.onDownloadRetry(file.getName());
 }
						file.delete();
						mZoomsDownloadProgress = 0;
						DownloadTask dTask = mZoomsDownloadTask.get();
						if (dTask != null) dTask.retry();
					}
					updateDownloadProgress(true);
				} else {
					DownloadTask dTask = mZoomsDownloadTask.get();
					if (dTask != null) dTask.retry();
				}
			}
		});
		if (mZoomsDownloadTask.compareAndSet(null, downloadTask)) {
			if (mZoomsUrls != null && mZoomsUrls.length > 0) {
				downloadTask.execute();
			} else {
				getZoomsUrlsThenStartDownloading();
			}
		}
	}

	/**
	 * Same retry loop as getLayoutUrlsThenStartDownloading, driven by mZoomsUrls and the zooms
	 * task.
	 */
	private void getZoomsUrlsThenStartDownloading() {
		DownloadTask downloadTask = mZoomsDownloadTask.get();
		if (downloadTask != null) {
			if (mZoomsUrls != null && mZoomsUrls.length > 0) {
				downloadTask.setUrls(mZoomsUrls).execute();
			} else {
				getDownloadUrls();
				if (mZoomsUrls != null && mZoomsUrls.length > 0) {
					downloadTask.setUrls(mZoomsUrls).execute();
				} else {
					sBackgroundThreadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getZoomsUrlsThenStartDownloading();
						}
					}, getDownloadRetryTimeout());
				}
			}
		}
	}

	/**
	 * Uses the DownloadUrls entries; the file gets no ZIP check and is accepted as soon as the
	 * task reports success.
	 */
	private void startPdfDownloadTask() {
		if (mPdfDownloadTask.get() != null) {
			return;
		}
		final File file = getPdfFile();
		DownloadTask downloadTask = new DownloadTask(1, mDownloadUrls, file);
		downloadTask.setOnProgressUpdateListener(
				new DownloadTask.OnProgressUpdateListener() {
					@Override
					public void onProgressUpdate(int progress) {
						mPdfDownloadProgress = progress;
						updateDownloadProgress(false);
					}
				}).setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener() {
					@Override
					public void onDownloadComplete(boolean success) {
						if (success) {
							mState.set(getState() | STATE_HAS_PDF);
							updateState();
							updateDownloadProgress(true);
							mPdfDownloadTask.set(null);
						} else {
							DownloadTask dTask = mPdfDownloadTask.get();
							if (dTask != null) dTask.retry();
						}
					}
				});
		if (mPdfDownloadTask.compareAndSet(null, downloadTask)) {
			if (mDownloadUrls != null && mDownloadUrls.length > 0) {
				downloadTask.execute();
			} else {
				getDownloadUrlsThenStartDownloading();
			}
		}
	}

	/**
	 * Same retry loop as getLayoutUrlsThenStartDownloading, driven by mDownloadUrls and the PDF
	 * task.
	 */
	private void getDownloadUrlsThenStartDownloading() {
		DownloadTask downloadTask = mPdfDownloadTask.get();
		if (downloadTask != null) {
			if (mDownloadUrls != null && mDownloadUrls.length > 0) {
				downloadTask.setUrls(mDownloadUrls).execute();
			} else {
				getDownloadUrls();
				if (mDownloadUrls != null && mDownloadUrls.length > 0) {
					downloadTask.setUrls(mDownloadUrls).execute();
				} else {
					sBackgroundThreadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getDownloadUrlsThenStartDownloading();
						}
					}, getDownloadRetryTimeout());
				}
			}
		}
	}

	/**
	 * Counts a file as consistent when ZipFile can open it (its central directory is readable) and
	 * close it; entries are not read, and any exception gives false.
	 */
	private boolean checkZipFileConsistency(File file){
		ZipFile zipFile;
		boolean isFileConsistent = false;
		try {
			zipFile = new ZipFile(file);
			zipFile.close();
			isFileConsistent = true;
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return isFileConsistent;
	}
	/**
	 * Checks the PDF when the item has one and PDF is supported, and zooms otherwise. Every part
	 * check except the PDF one passes when its flag is unset, so only the parts the state claims
	 * are verified.
	 */
	public boolean checkFilesConsistency() {
		boolean mediaFileConsistency;
		if (hasPdf() && GApp.sInstance.isPDFSupported()) {
			mediaFileConsistency = checkPdfFileConsistency();
		}
		else {
			mediaFileConsistency = checkZoomsFileConsistency();
		}

		boolean consistency = getDataDir(false) != null && checkThumbnailFileConsistency() && checkPagesFileConsistency() && checkLayoutFileConsistency() && mediaFileConsistency;

		return consistency;
	}

	public boolean checkThumbnailFileConsistency() {
		boolean isFileConsistent = true;
		if (hasThumbnail()) {
			File tdir = getDataDir(false);
			if (tdir == null)
			{
				isFileConsistent = false;
			} else
			{
				File file = getThumbnailFile();
				// A sample size of 4 decodes at a quarter of the width and height, which is enough
				// to prove the image is readable without allocating it at full size.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				if (!file.exists() || BitmapFactory.decodeFile(file.getAbsolutePath(), options) == null)
				{
					isFileConsistent = false;
				}
			}
		
		} 
		return isFileConsistent;
	}

	public boolean checkPagesFileConsistency(){
		boolean isFileConsistent = true;
		if (hasPages()) {
			File tdir = getDataDir(false);
			if (tdir == null)
			{
				isFileConsistent = false;
			} else
			{
				File file = getPagesFile();
				if ((!file.exists() || !checkZipFileConsistency(file))) {
					isFileConsistent = false;
				}
			}
		}
		return isFileConsistent;
	}
	
	public boolean checkLayoutFileConsistency(){
		boolean isFileConsistent = true;
		if (hasLayout()) {
			File tdir = getDataDir(false);
			if (tdir == null)
			{
				isFileConsistent = false;
			} else
			{
				File file = getLayoutFile();
				if (!file.exists() || !checkZipFileConsistency(file)) {
					isFileConsistent = false;
				}
			}
		}
		return isFileConsistent;
	}
		
	public boolean checkZoomsFileConsistency(){
		boolean isFileConsistent = true;
		if (hasZooms()) {
			File tdir = getDataDir(false);
			if (tdir == null)
			{
				isFileConsistent = false;
			} else
			{
				File file = getZoomsFile();
				if (!file.exists() || !checkZipFileConsistency(file)) {
					isFileConsistent = false;
				}
			}
		}
		return isFileConsistent;
	}
	/**
	 * Unlike the other checks, this returns false when the PDF flag is unset, and it only tests
	 * that the file exists.
	 */
	public boolean checkPdfFileConsistency() {
		boolean isFileConsistent = false;
		if (hasPdf()) {
			File tdir = getDataDir(false);
			if (tdir == null)
			{
				isFileConsistent = false;
			} else
			{
				File file = getPdfFile();
				if (file.exists()) {
					isFileConsistent = true;
				}
			}
		}
		return isFileConsistent;
	}
	/*
	 * Utility methods.
	 */
	private void updateDownloadProgress(boolean sendAnyway) {
		int progress = 1;
		if (!GApp.sInstance.isPDFSupported()) {
			double p1 = ((getState() & STATE_HAS_THUMBNAIL) == 0) ? (mThumbnailDownloadProgress / 100d) : 1d
					, p2 = ((getState() & STATE_HAS_PAGES) != 0) ? 30d : (mPagesDownloadProgress * 30 / 100d)
					, p3 = p1 + p2
					, p4 = ((getState() & STATE_HAS_ZOOMS) != 0) ? 69d : (mZoomsDownloadProgress * 69 / 100d);
			progress = (int) Math.ceil(p3 + p4);
		} else {
			double p1 = ((getState() & STATE_HAS_THUMBNAIL) == 0) ? (mThumbnailDownloadProgress / 100d) : 1d;
			double p2 = ((getState() & STATE_HAS_PAGES) != 0) ? 49d : (mPagesDownloadProgress * 49 / 100d);
			double p3 = p1 + p2;
			double p4 = ((getState() & STATE_HAS_PDF) != 0) ? 50d : (mPdfDownloadProgress * 50 / 100d);
			progress = (int) Math.ceil(p3 + p4);
		}
		// Clamped because ceil of the weighted sum could otherwise exceed 100.
		if (progress > 100)	{
			progress = 100;
 }
		// Unless forced, only increases are stored and sent, so a part reporting late cannot move
		// the bar backwards.
		if (progress > mProgress.get() || sendAnyway) {
			mProgress.set(progress);
			if (mOnDownloadProgressListener != null) {
				mOnDownloadProgressListener.onDownloadProgress(mProgress.get());
 }
		}
		// The first time the item is seen ready, the download date is stamped and persisted once.
		if (isReady()) {
			if (mDownloadDate == null) {
				mDownloadDate = new Date();
				MyLibraryItemDbAdapter.updateDownloadDate(this);
			}
		}
	}

	/**
	 * Sets READY when all of HAS_EVERYTHING is present, when everything but the layout is present
	 * and smart layout is off, or when an advice item has its thumbnail. READY is never cleared
	 * here. The DB gets the state without DOWNLOADING, so after a restart no item appears to be
	 * downloading.
	 */
	private void updateState() {
		if ((getState() & STATE_HAS_EVERYTHING) == STATE_HAS_EVERYTHING
				|| ((getState() & STATE_HAS_EVERYTHING_BUT_LAYOUT) == STATE_HAS_EVERYTHING_BUT_LAYOUT && !getEnableSmart()) ||
				(((getState() & STATE_HAS_THUMBNAIL) == STATE_HAS_THUMBNAIL) && isAdvice())) {
			mState.set(getState() | STATE_READY);
 }
		MyLibraryItemDbAdapter.updateState(mId, getState() & ~STATE_DOWNLOADING);
	}

	/**
	 * Verifies every part the state claims. A bad part has its file deleted, its flag and READY
	 * cleared and its progress zeroed; a good thumbnail, zooms or PDF has its progress set to 100.
	 * updateState then recomputes READY, and mProgress restarts at 0 for the next
	 * updateDownloadProgress.
	 */
	public void correctState()	{
		boolean isFileConsistent = checkThumbnailFileConsistency();
		if (!isFileConsistent) {
			File file = getThumbnailFile();
			if (file.exists()) file.delete();
			mState.set(getState() & ~STATE_HAS_THUMBNAIL & ~STATE_READY);
			mThumbnailDownloadProgress = 0;
		} 
		else {
			mThumbnailDownloadProgress = 100;
		}
		isFileConsistent = checkPagesFileConsistency();
		if (!isFileConsistent) {
			File file = getPagesFile();
			if (file.exists()) file.delete();
			mState.set(getState() &  ~STATE_HAS_PAGES & ~STATE_READY);
			mPagesDownloadProgress = 0;
		} 
		else {
			mPagesDownloadProgress = 0;
		}
		isFileConsistent = checkLayoutFileConsistency();
		if (!isFileConsistent) {
			File file = getLayoutFile();
			if (file.exists()) file.delete();
			mState.set(getState() &  ~STATE_HAS_LAYOUT & ~STATE_READY);
		} 
		if (!GApp.sInstance.isPDFSupported()) {
			isFileConsistent = checkZoomsFileConsistency();
			if (!isFileConsistent) {
				File file = getZoomsFile();
				if (file.exists()) file.delete();
				mState.set(getState() &  ~STATE_HAS_ZOOMS & ~STATE_READY);
				mZoomsDownloadProgress = 0;
			}
			else {
				mZoomsDownloadProgress = 100;

			}
		} else {
			isFileConsistent = checkPdfFileConsistency();
			if (!isFileConsistent) {
				File file = getPdfFile();
				if (file.exists()) file.delete();
				mState.set(getState() & ~STATE_HAS_PDF & ~STATE_READY);
				mPdfDownloadProgress = 0;
			} else {
				mPdfDownloadProgress = 100;
			}
		}
		updateState();
		mProgress.set(0);
	}

	/**
	 * Without a network it returns at once and leaves the URL arrays unchanged, so a null array
	 * keeps the retry loops going. Otherwise it posts one randomly chosen license URL, and SAX
	 * handlers on the ActivationResponse fill the certificate, expiration date, layout version,
	 * direction and four URL lists. A failed request sets all four arrays to empty.
	 */
	private void getDownloadUrls() {
		if (!NetworkConnectionChecker.isNetworkAvailable()) {
			return;
 }

		Random rnd = new Random();
		String req = mLicenseUrls[rnd.nextInt(mLicenseUrls.length)];
		final String[] emptyStringArray = new String[] {};
		final List<String> layoutUrls = new ArrayList<String>();
		final List<String> pagesUrls = new ArrayList<String>();
		final List<String> zoomsUrls = new ArrayList<String>();
		final List<String> downloadUrls = new ArrayList<String>();
		// SOAP namespace used for every element lookup in the response.
		final String soapNS = "http://tempuri.org/";
		RootElement downloadRootElement = new RootElement(soapNS, "ActivationResponse");
		downloadRootElement.getChild(soapNS, "Certificate").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						mCertificateString = body;
					}
				});
		downloadRootElement.getChild(soapNS, "ExpirationDate").setEndTextElementListener(
			new EndTextElementListener() {
				@Override
				public void end(String body) {
					try	{
						// The date pattern is parsed with Locale.US so month and digit handling do
						// not depend on the device locale; a failure leaves the previous
						// expiration date.
						mExpirationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body);
					} catch (ParseException e) {
							e.printStackTrace();
					}
				}
			});
		downloadRootElement.getChild(soapNS, "SmartLayoutUrls").getChild(soapNS, "Url").setEndTextElementListener(
			new EndTextElementListener() {
				@Override
				public void end(String body) {
					layoutUrls.add(body);
				}
			});
		// ThumbnailUrlsByWidth entries become the pages URLs.
		downloadRootElement.getChild(soapNS, "ThumbnailUrlsByWidth").getChild(soapNS, "Url").setEndTextElementListener(
			new EndTextElementListener() {
				@Override
				public void end(String body) {
					pagesUrls.add(body);
				}
			});
		downloadRootElement.getChild(soapNS, "ZoomUrls").getChild(soapNS, "Url").setEndTextElementListener(
			new EndTextElementListener() {
				@Override
				public void end(String body) {
					zoomsUrls.add(body);
				}
			});
		downloadRootElement.getChild(soapNS, "LayoutVersion").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// Persists only when the version grows and the item has a row; a
						// non-numeric body throws during the parse and is handled like a failed
						// request below.
						int prev = mLayoutVersion;
						mLayoutVersion = Integer.parseInt(body);
						if (prev < mLayoutVersion) {
							if (mId > 0) {
								MyLibraryItemDbAdapter.update(MyLibraryItem.this);
							}
						}
					}
				});
		downloadRootElement.getChild(soapNS, "DownloadUrls").getChild(soapNS, "Url").setEndTextElementListener(new EndTextElementListener() {
																													public void end(String body) {
																														downloadUrls.add(body);
																													}
																												});
		downloadRootElement.getChild(soapNS, "DocumentInfo").getChild(soapNS, "IsRightToLeft").setEndTextElementListener(
			new EndTextElementListener() {
				@Override
				public void end(String body) {
					mIsRightToLeft = "true".equals(body);
				}
			});
		// parse list of pages
		Page.LoaderFromLicenseXml plm = null;
		// Page info is parsed from the response only until it has been stored once, as
		// STATE_HAS_PAGES_INFO records.
		if ((mState.get() & STATE_HAS_PAGES_INFO) == 0) {
			plm = Issue.getPagesLoaderFromLicenseXml(this, soapNS, downloadRootElement
				.getChild(soapNS, "DocumentInfo")
				.getChild(soapNS, "Pages"));
		}
		try {
			HttpRequestHelper.getContent(req, downloadRootElement.getContentHandler());
		} catch (AssertionError ex) {
			ex.printStackTrace();
			mLayoutUrls = emptyStringArray;
			mPagesUrls = emptyStringArray;
			mZoomsUrls = emptyStringArray;
			mDownloadUrls = emptyStringArray;
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			mLayoutUrls = emptyStringArray;
			mPagesUrls = emptyStringArray;
			mZoomsUrls = emptyStringArray;
			mDownloadUrls = emptyStringArray;
			return;
		}
		// Save pages info if any
		if (plm != null && plm.getCount() > 0) {
			mState.set(getState() | STATE_HAS_PAGES_INFO);
			updateState();
 }
		// toArray with an empty seed array allocates each result at its list's size; an empty list
		// returns the shared empty array.
		mLayoutUrls = layoutUrls.toArray(emptyStringArray);
		mPagesUrls = pagesUrls.toArray(emptyStringArray);
		mZoomsUrls = zoomsUrls.toArray(emptyStringArray);
		mDownloadUrls = downloadUrls.toArray(emptyStringArray);
		// Saves the item, including the certificate and expiration date set during parsing.
		MyLibraryItemDbAdapter.update(this);
	}

	private void cleanUpStorage() {
		File tdir = getDataDir(true);
		if (tdir != null && tdir.exists())
		{
			File[] files = tdir.listFiles();
			for (File file : files) {
				file.delete();
			}
			tdir.delete();
		}
	}

	/**
	 * The listener is always replaced, even during a running refresh, so the latest caller is the
	 * one notified; it is cleared after onPostExecute and the busy flag is reset.
	 */
	public static void refreshItemsList(final OnItemsListUpdatedListener listener) {
		sOnItemsListUpdatedListener = listener;
		if (sIsUpdatingItemsList) {
			return;
 }
		sIsUpdatingItemsList = true;
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				List<MyLibraryItem> newItems = new ArrayList<MyLibraryItem>();
				List<MyLibraryItem> updatedItems = new ArrayList<MyLibraryItem>();
				return syncItemsList(newItems, updatedItems);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (sOnItemsListUpdatedListener != null) {
					sOnItemsListUpdatedListener.onItemsListUpdated(!result);
 }
				sOnItemsListUpdatedListener = null;
				sIsUpdatingItemsList = false;
			}
		}.execute();
	}

	/**
	 * Synchronized on the class so that only one sync runs at a time. It sends unreported open
	 * statistics and the thumbnail width, parses "message" elements into items, and then deletes
	 * the consumed messages on the server. New items are deduplicated and inserted, and updated
	 * items are merged. Returns false when the request threw; the merge steps run in either case.
	 */
	public static synchronized boolean syncItemsList(
			final List<MyLibraryItem> newItems,
			final List<MyLibraryItem> updatedItems) {
		boolean result = true;
		// Holds the item being filled for the current message element, so the child handlers write
		// into it; null makes them ignore the message.
		final NDWrapper<MyLibraryItem> item = new NDWrapper<MyLibraryItem>();
		final List<Long> mids = new ArrayList<Long>();
		final List<String> licenseUrls = new ArrayList<String>();
		// Each open record is sent under a random GUID so the server's acknowledgements can be
		// matched back to an issue id.
		final Map<UUID, String> openIssues = new HashMap<UUID, String>();
		HttpRequestHelper req = new HttpRequestHelper("get-messages");
		StringBuilder body = new StringBuilder();
		// Send statistics of the issues opening
		{
			Cursor cur = MyLibraryStatsDbAdapter.getUnreportedItems();
			try {
				if (cur != null && cur.getCount() > 0) {
					body.append("<print-reports>");
					int f_issueId = cur.getColumnIndex("issue_id");
					int f_send_time = cur.getColumnIndex("open_time");
					while (cur.moveToNext()) {
						String issueId = cur.getString(f_issueId);
						String openTime = cur.getString(f_send_time);
						UUID guid = UUID.randomUUID();
						openIssues.put(guid, issueId);
						body.append(String.format("<open guid=\"%s\" issueid=\"%s\" datetime=\"%s\" />",
								guid, issueId, openTime));
					}
					body.append("</print-reports>");
 }
			} finally {
				if (cur != null) {
					cur.close(); 
				}
				// The DB is closed right after reading the unreported records.
				DataStorageHelper.closeDatabase();
 }
		}
		// Thumbnail width
		body.append("<thumbnail-width>").append(GlobalConfiguration.PAGE_PREVIEW_WIDTH).append("</thumbnail-width>");
		req.setRequestBody(body.toString());
		{
			// Process open issues reports response
			Element opens = req.getResponseElement().getChild("open-reports-result").getChild("open");
			opens.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					String result = attributes.getValue("status");
					String idStr = attributes.getValue("guid");
					UUID uid = null;
					if (idStr != null) {
						uid = UUID.fromString(idStr);
 }
					// Only status "1" counts as accepted: the stat is marked reported and the
					// in-memory item gets its open date.
					if (result != null && uid != null && result.equals("1")) {
						String issueId = openIssues.get(uid);
						if (issueId != null) {
							MyLibraryStatsDbAdapter.markReported(issueId);
							MyLibraryItem myItem = findItem(issueId);
							if (myItem != null) {
								myItem.mIssueOpenDate = MyLibraryStatsDbAdapter
										.getItemOpenDate(issueId);
 }
						}
					}
				}
			});
		}
		{
			// Parse Body main tag 'message'
			Element message = req.getResponseElement().getChild("message");
			message.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					// Reset at each message start so an item receives only the license URLs inside
					// its own message.
					licenseUrls.clear();
					String messageType = attributes.getValue("type");
					// The message id is recorded for every type, including unknown ones, so the
					// server deletes all of them after a successful request.
					long mid = Long.parseLong(attributes.getValue("id"));
					if (messageType.equalsIgnoreCase("newspaper")) {
						if (newItems == null) {
							item.value = null;
						}
						else {
							item.value = new MyLibraryItem();
							item.value.mState = new AtomicInteger();
							item.value.mMessageId = mid;
							item.value.mServiceName = Service.getActive().getName();
							newItems.add(item.value);
							mids.add(mid);
 }
					} else if (messageType.equalsIgnoreCase("newspaper-update")) {
						if (updatedItems == null) {
							item.value = null;
						}
						else {
							item.value = new MyLibraryItem();
							item.value.mState = new AtomicInteger();
							item.value.mMessageId = mid;
							item.value.mServiceName = Service.getActive().getName();
							updatedItems.add(item.value);
							mids.add(mid);
 }
					} else if (messageType.equalsIgnoreCase("newspaper-purchase-advise")) {
						if (newItems == null) {
							item.value = null;
						}
						else {
							item.value = new MyLibraryItem();
							item.value.mState = new AtomicInteger();
							item.value.mIsAdvice = true;
							item.value.mMessageId = mid;
							item.value.mServiceName = Service.getActive().getName();
							newItems.add(item.value);
							mids.add(mid);
						}
					} else {
						item.value = null;
						mids.add(mid);
 }
				}
			});
			// Read message
			message.getChild("issue-id").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						if (item.value != null) {
							item.value.mIssueId = body;
							item.value.mIssueOpenDate = MyLibraryStatsDbAdapter
							.getItemOpenDate(body);
 }
					}
				});
			message.getChild("title").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						if (item.value != null) {
							item.value.mTitle = body;
 }
					}
				});
			message.getChild("pages").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						if (item.value != null) {
							item.value.mPagesCount = Integer
							.parseInt(body);
 }
					}
				});
			message.getChild("enable-smart").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						if (item.value != null) {
							item.value.mEnableSmart = Boolean
							.parseBoolean(body);
 }
					}
				});
			message.getChild("parent-name").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						if (item.value != null) {
							item.value.mParentName = body;
 }
					}
				});
			message.getChild("country").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						if (item.value != null) {
							item.value.mCountry = body.replaceAll("\\s", "");
 }
					}
				});
			message.getChild("language").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						if (item.value != null) {
							item.value.mLanguage = body.replaceAll("\\s", "");
 }
					}
				});

			message.getChild("sound-disabled").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						if (item.value != null) {
							item.value.mSoundDisabled = Integer.parseInt(body.replaceAll("\\s", ""));
 }
					}
				});

			message.getChild("get-license-url3").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						if (item.value != null) {
							// Appends client and activation parameters to each license URL;
							// getDownloadUrls later uses the result as is.
							String suffix =
									"&clientVer=" + GeneralInfo.getAppVersion()
									+ "&activationNumber=" + Service.getActive().getActivationNumber()
									+ "&ClientNumber=" + GeneralInfo.getClientNumber()
									+ "&ClientAddress=00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00"
									+ "&thumbnailWidth=" + GlobalConfiguration.PAGE_PREVIEW_WIDTH
									+ "&optionalParameters=true"
									+ "&statistics=";
							String url = body + suffix;
							licenseUrls.add(url);
 }
					}
				});
			// Copies the collected URLs when the message closes, after all of its get-license-url3
			// children have been read.
			message.setEndElementListener(new EndElementListener(){
																						public void end() {
																							if (item.value != null)
																								item.value.mLicenseUrls = licenseUrls.toArray(new String[licenseUrls.size()]);
						}
					});
		}
		try {
			req.sendRequest();
			// Server messages are deleted only when sendRequest did not throw.
			PRRequests.deleteMessages(mids);
		} catch (AssertionError ex) {
			ex.printStackTrace();
			result = false;
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
 }
		mids.clear();
		// Keeps the latest issue per cid, with an equal date replacing the earlier entry. Example:
		// two regular items with dates d1 < d2 under the same cid leave only d2. Advice items are
		// stored under their full issue id, so several advices can coexist.
		if (newItems != null && newItems.size() > 0) {
			LinkedHashMap<String, MyLibraryItem> itemsList = new LinkedHashMap<String, MyLibraryItem>();
			for (MyLibraryItem i : newItems) {
				String tag = i.mIssueId.substring(0, 4);
				MyLibraryItem previous = itemsList.get(tag);
				if (previous != null) {
					String issueDate = i.mIssueId.substring(4, 12);
					String prevDate = previous.mIssueId.substring(4, 12);
					// Fixed-width yyyyMMdd strings compare lexicographically in date order.
					if (issueDate.compareTo(prevDate) >= 0) {
						itemsList.put(i.isAdvice() ? i.mIssueId : tag, i);
 }
				}
				else {
					itemsList.put(i.isAdvice() ? i.mIssueId : tag, i);
 }
			}
			// newItems is reused as output and afterwards holds only the items actually inserted.
			newItems.clear();
			Set<Map.Entry<String, MyLibraryItem>> set = itemsList.entrySet();
			for (Map.Entry<String, MyLibraryItem> e : set) {
				MyLibraryItem newItem = e.getValue();
				String fullKey = newItem.mIssueId.substring(0, 12);
				if (sItems.containsKey(fullKey)) {
					// An existing advice item for the same paper and date is replaced in place:
					// the new item takes over its DB row and message id and its slot in the list.
					MyLibraryItem adv = sItems.get(fullKey);
					if (adv.isAdvice()) {
						newItem.mId = adv.mId;
						newItem.mMessageId = adv.mMessageId;
						MyLibraryItemDbAdapter.update(newItem);
						newItem.cleanUpStorage();
						sItemsListLock.writeLock().lock();
						try {
							getItemsList().remove(adv);
							getItemsList().add(newItem);
						} finally {
							sItemsListLock.writeLock().unlock();
						}
					}
				}
				if (!sItems.containsKey(fullKey)) {
					newItem.mId = MyLibraryItemDbAdapter.insert(newItem);
					newItem.cleanUpStorage();
					newItems.add(newItem);
					sItemsListLock.writeLock().lock();
					try {
						getItemsList().add(newItem);
					} finally {
						sItemsListLock.writeLock().unlock();
					}
					sItems.put(fullKey, newItem);
				}
			}
		}
		// An update for the same full issue id stops downloads, clears the layout and READY flags,
		// deletes the layout file and persists the state, so the next download fetches the layout
		// again. A different id under the same 12-character key deletes the old item and inserts
		// the new one.
		if (updatedItems != null && updatedItems.size() > 0) {
			for (MyLibraryItem i : updatedItems) {
				String fullKey = i.mIssueId.substring(0, 12);
				if (sItems.containsKey(fullKey)) {
					MyLibraryItem current = sItems.get(fullKey);
					if (current.getIssueId().equals(i.getIssueId())) {
						if (current.isDownloading()) {
							current.stopDownloading();
 }
						current.mState.set(current.getState() & ~STATE_HAS_LAYOUT & ~STATE_READY);
						File layout = current.getLayoutFile();
						if (layout != null && layout.exists()) {
							layout.delete();
 }
						current.updateState();
					}
					else {
						current.delete();
						i.mId = MyLibraryItemDbAdapter.insert(i);
					sItemsListLock.writeLock().lock();
					try {
						getItemsList().add(i);
					} finally {
						sItemsListLock.writeLock().unlock();
					}
					sItems.put(fullKey, i);
				}
			}
			}
		}
		return result;
	}

	public static void removeOnItemsListUpdatedListener() {
		sOnItemsListUpdatedListener = null;
	}

	public static void removeOnDownloadRetryListener() {
		sOnDownloadRetryListener = null;
	}

	/**
	 * Returns a copy made under the read lock, so callers can iterate while the list changes.
	 */
	public static List<MyLibraryItem> getItems() {
		sItemsListLock.readLock().lock();
		try {
			return new ArrayList<MyLibraryItem>(getItemsList());
		} finally {
			sItemsListLock.readLock().unlock();
		}
 }

	public static int getItemsCount() {
		sItemsListLock.readLock().lock();
		try {
			return getItemsList().size();
		} finally {
			sItemsListLock.readLock().unlock();
		}
	}

	/**
	 * Double-checked lazy load, with sItemsListLock used as a plain monitor rather than its read
	 * or write lock; the locked callers wrap this call in one of those locks.
	 */
	private static List<MyLibraryItem> getItemsList() {
		if (sItemsList == null) {
			synchronized (sItemsListLock) {
				if (sItemsList == null) {
					loadItemsList();
 }
			}
		}
		return sItemsList;
	}

	public static void removeAllOnDownloadProgressListeners() {
		for (MyLibraryItem item : getItems()) {
			item.removeOnDownloadProgressListener();
		}
	}

	/**
	 * Downloads start on the background handler, where each item that is not downloading gets
	 * download().
	 */
	public static void startItemsDownloading(
			final OnDownloadRetryListener listener) {
		sOnDownloadRetryListener = listener;
		if (getItemsCount() == 0) {
			return;
	}

		sBackgroundThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				for (MyLibraryItem item : getItems()) {
					if (!item.isDownloading()) {
					item.download();
				}

			}
			}
		});
	}

	/**
	 * Linear search over a snapshot copy; returns null when nothing matches.
	 */
	public static MyLibraryItem findItemById(long id) {
		if (getItemsCount() == 0) {
			return null;
	}

		for (MyLibraryItem item : getItems()) {
			if (item.getId() == id) {
				return item;
	}

		}
		return null;
	}

	public static MyLibraryItem getCurrent() {
		return sCurrent;
	}

	public static MyLibraryItem getItem(int index) {
		sItemsListLock.readLock().lock();
		try {
			return getItemsList().get(index);
		} finally {
			sItemsListLock.readLock().unlock();
		}
	}

	/**
	 * Matches the whole issue id ignoring case; returns null when nothing matches.
	 */
	public static MyLibraryItem findItem(String issue) {
		sItemsListLock.readLock().lock();
		try {
			for (MyLibraryItem item : getItemsList()) {
				if (item.getIssueId().equalsIgnoreCase(issue))
					return item;
			}
			return null;
		} finally {
			sItemsListLock.readLock().unlock();
		}
	}

	/**
	 * Matches by prefix, cid plus yyyyMMdd in the default time zone, and returns the first item in
	 * list order.
	 */
	public static MyLibraryItem findItem(String cid, Date date) {
		String prefix = cid
				+ new SimpleDateFormat("yyyyMMdd").format(date);
		sItemsListLock.readLock().lock();
		try {
			for (final MyLibraryItem item : getItemsList()) {
				if (item.getIssueId().startsWith(prefix))
					return item;
			}
			return null;
		} finally {
			sItemsListLock.readLock().unlock();
        }
	}

	/**
	 * Rebuilds the list and map from DB rows. An unparsable date leaves the field null, and a
	 * non-numeric value leaves the field's default, except the layout version, which falls back to
	 * 1 if smart layout is enabled and 0 otherwise. Progress is computed per item without
	 * notifying. The stats prune runs last; it calls findItem, which sees the list already
	 * assigned and does not reload.
	 */
	private static void loadItemsList() {
		sItemsList = new ArrayList<MyLibraryItem>();
		sItems = new ConcurrentHashMap<String, MyLibraryItem>();
		Cursor cur = MyLibraryItemDbAdapter.getItems();
		if (cur != null) {
			try {
				int f_id = cur.getColumnIndex("rowid");
				int f_issueId = cur.getColumnIndex("issue_id");
				int f_title = cur.getColumnIndex("title");
				int f_pagesCount = cur.getColumnIndex("pages_count");
				int f_enableSmart = cur.getColumnIndex("enable_smart");
				int f_parentName = cur.getColumnIndex("parent_name");
				int f_country = cur.getColumnIndex("country");
				int f_language = cur.getColumnIndex("language");
				int f_state = cur.getColumnIndex("state");
				int f_licenseUrls = cur.getColumnIndex("license_urls");
				int f_currentPageNumber = cur.getColumnIndex("current_page_number");
				int f_certificate = cur.getColumnIndex("certificate");
				int f_isAdvice = cur.getColumnIndex("advice");
				int f_isRightToLeft = cur.getColumnIndex("is_right_to_left");
				int f_messageId = cur.getColumnIndex("message_id");
				int f_downloadDate = cur.getColumnIndex("download_date");
				int f_expirationDate = cur.getColumnIndex("expiration_date");
				int f_preventCleanUp = cur.getColumnIndex("prevent_cleanup");
				int f_serviceName = cur.getColumnIndex("service_name");
				int f_layoutVersion = cur.getColumnIndex("layout_version");
				int f_languageSupported = cur.getColumnIndex("language_support");
				int f_soundDisabled = cur.getColumnIndex("sound_disabled");
				int f_isOpened = cur.getColumnIndex("is_opened");
				while (cur.moveToNext()) {
					MyLibraryItem item = new MyLibraryItem();
					item.mId = cur.getLong(f_id);
					item.mIssueId = cur.getString(f_issueId);
					item.mTitle = cur.getString(f_title);
					item.mPagesCount = cur.getInt(f_pagesCount);
					item.mEnableSmart = cur.getInt(f_enableSmart) == 1;
					item.mParentName = cur.getString(f_parentName);
					item.mCountry = cur.getString(f_country);
					item.mLanguage = cur.getString(f_language);
					item.mState = new AtomicInteger(cur.getInt(f_state));
					// Reverses the '\n' join of getLicenseUrlsString.
					item.mLicenseUrls = cur.getString(f_licenseUrls).split("\n");
					item.mCurrentPageNumber = cur
							.getInt(f_currentPageNumber);
					item.mCertificateString = cur.getString(f_certificate);
					item.mIssueOpenDate = MyLibraryStatsDbAdapter
							.getItemOpenDate(item.mIssueId);
					item.mIsAdvice = cur.getInt(f_isAdvice) == 1;
					item.mIsRightToLeft = cur.getInt(f_isRightToLeft) == 1;
					item.mMessageId = cur.getLong(f_messageId);
					try {
						item.mDownloadDate = MyLibraryItemDbAdapter.sFormat.parse(cur.getString(f_downloadDate));
					} catch (Exception ex) { }
					try {
						item.mExpirationDate = MyLibraryItemDbAdapter.sFormat.parse(cur.getString(f_expirationDate));
					} catch (Exception ex) { }
					item.mPreventCleanUp = cur.getInt(f_preventCleanUp) == 1;
					item.mServiceName = cur.getString(f_serviceName);
					try {
						item.mSoundDisabled = Integer.parseInt(cur.getString(f_soundDisabled));
					} catch (NumberFormatException ex) { }
					try {
						item.mIsLanguageSupported = Integer.parseInt(cur.getString(f_languageSupported));
					} catch (NumberFormatException ex) { }
					try {
						item.mLayoutVersion = Integer.parseInt(cur.getString(f_layoutVersion));
					} catch (NumberFormatException ex) { 
						item.mLayoutVersion = item.mEnableSmart ? 1 : 0;
					}
					item.mIsOpened = cur.getInt(f_isOpened) == 1;
					item.updateDownloadProgress(false);
					sItemsList.add(item);
					sItems.put(item.getIssueId().substring(0, 12), item);
				}
			} finally {
				if (cur != null) {
					cur.close(); 
				}
				DataStorageHelper.closeDatabase();
 }
			synchronizeStatsList();
	}

}

	public boolean isAdvice() {
		return mIsAdvice;
 }

	/**
	 * Deletes reported open statistics whose issue id is no longer in the library; a read error is
	 * printed and leaves the list partly filled.
	 */
	private static void synchronizeStatsList() {
		ArrayList<String> reportedIssues = new ArrayList<String>();
		Cursor cur = MyLibraryStatsDbAdapter.getReportedItems();
		if (cur != null) {
			try {
				int f_issueId = cur.getColumnIndex("issue_id");
				while (cur.moveToNext()) {
					String issueId = cur.getString(f_issueId);
					reportedIssues.add(issueId);
 }
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cur.close(); 
				DataStorageHelper.closeDatabase();
 }
			// Clean up stats for nonexistent issues.
			for (String issueId : reportedIssues) {
				MyLibraryItem item = findItem(issueId);
				if (item == null) {
					MyLibraryStatsDbAdapter.deleteReported(issueId);
 }
			}
		}
	}

	public Long getMessageId() {
		return mMessageId;
 }

	public Date getDownloadDate() {
		return mDownloadDate;
	}

	public boolean isPreventCleanup() {
		return mPreventCleanUp;
	}

	public void setPreventCleanup(boolean value) {
		mPreventCleanUp = value;
	}

	public String getServiceName() {
		return mServiceName;
	}

	/**
	 * Collects semi-ready items, advice ones only until the first regular item appears, which
	 * clears them. Example: [advice A, regular B, advice C] gives [B].
	 */
	public static List<MyLibraryItem> getForWidgetItems() {
		final List<MyLibraryItem> items = new ArrayList<MyLibraryItem>();
		boolean addPresented = false;
		for (MyLibraryItem item : getItems()) {
			if (item.isSemiReady())
			{
				if (!item.isAdvice())	{
					if (!addPresented)
						items.clear();
					items.add(item);
					addPresented = true;
				} else if (!addPresented)	{
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * True only when every item is an advice and at least one id lacks the "1003" prefix. It is
	 * false for an empty library, for a single item with that prefix, or when any item is not an
	 * advice.
	 */
	public static boolean getAdviceBannerCountry() {
		List<MyLibraryItem> items = getItems();
		boolean hasItems = items.size() != 0;
		if (!hasItems)
			return false;
		if (items.size() == 1 && items.get(0).getIssueId().startsWith("1003"))
			return false;

		boolean value = false;
		for (MyLibraryItem item : getItems()) {
			if (!item.isAdvice())
				return false;
			else if (!item.getIssueId().startsWith("1003"))
				value = true;
			
		}
		return value;
	}

	/**
	 * An open date recorded in the statistics also counts as opened.
	 */
	public boolean isOpened() {
		return mIsOpened || mIssueOpenDate != null;
	}

	/**
	 * Writes to the DB only when the value actually changes.
	 */
	public void setIsOpened(boolean value) {
		if (value == mIsOpened)
			return;
		mIsOpened = value;
		MyLibraryItemDbAdapter.update(this);
	}
	/**
	 * Copies vote counts from the RadioItem into matching layout articles, looked up by UUID, for
	 * articles with any likes or dislikes. The method returns at the first such article that has
	 * no match in the layout, and does nothing when no layout with articles is loaded.
	 */
	public void updateVotingData() {
		if (getLayout() == null || !getLayout().containsArticles())	{
			return;
	}

		RadioItem radio = RadioItem.Load(getCid(), getIssueDate());
		if (radio != null) {
			for (int i = 0; i <= radio.getSectionsCount(); ++i) {
				for (int j = 0; j <= radio.getArticlesCount(i); ++j) {
					RadioItem.RadioArticle radioArticle = radio.getArticle(i, j);
					if (radioArticle.getVoteHateCount() != 0
							|| radioArticle.getVoteLikeCount() != 0) {
						if (getLayout() != null) {
							Article item = getLayout().getArticle(UUID.fromString(radioArticle.getId()));
							if (item != null) {
								item.updateVoteData(radioArticle.getVoteUser(), radioArticle.getVoteLikeCount(), radioArticle.getVoteHateCount());
	}

		}
		else {
								return;
	}

					}
				}
			}
		}
	}

	/**
	 * In-memory only; nothing in this class loads or clears the bitmap.
	 */
	public void setThumbnailBitmap(Bitmap bitmap) {
		mThumbnailBitmap = bitmap;
	}

	public Bitmap getThumbnailBitmap() {
		return mThumbnailBitmap;
	}
}
