/*
 * Splits a page into a grid of fixed-size tiles and supplies each tile's bitmap on demand,
 * decoding it from a per-tile cache file or from an entry in the current item's zip archive. When
 * Util.retrievePassword returns a key, entries are read through BufferedRC4InputStream. The
 * constructor builds the grid, starts a handler thread for decoding, and starts a low-priority
 * thread that copies every tile's entry bytes into the cache directory. Decodes run on the handler
 * thread and are handed back through a handler bound to the constructing thread, which stores the
 * bitmap and notifies the listener. recycle sets isRecycled so pending work returns early, then
 * frees bitmaps and closes the archive.
 */
package com.evsanor.pressreader.android.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.evsanor.pressreader.android.core.cipher.BufferedRC4InputStream;
import com.evsanor.pressreader.android.core.cipher.Util;
import com.evsanor.pressreader.android.core.layout.Page;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PageCellsManager {
	public static final String TAG = "PageCellManager";
	private static final int BUFFER_SIZE = 65536;
	private static Bitmap.Config PREFFERED_CONFIG;	

	static {
		// API levels 11 and 12 get ARGB_4444 and all others RGB_565; both use 2 bytes per pixel.
		if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 13)
			PREFFERED_CONFIG = Bitmap.Config.ARGB_4444;
		else
			PREFFERED_CONFIG = Bitmap.Config.RGB_565;
	}

	/**
	 * Tile size in page units, fixed for the life of the manager: 128 when the current library
	 * item has a PDF, otherwise 200.
	 */
	private final int PAGE_CELL_WIDTH;
	private final int PAGE_CELL_HEIGHT;

	private int mRows;
	private int mColumns;
	private PageCell[][] mCells;

	private File mCacheDir;
	private ZipFile mZipFile;
	private BitmapTypes mBitmapsType;
	private Handler mUIThreadHandler;
	private Handler mBackgroundThreadHandler;
	private HandlerThread mBackgroundThread;
	private Page mPage;
	private OnBitmapLoadedListener mOnBitmapLoadedListener;
	/**
	 * Set only by recycle and read by the caching thread and the decode runnables so that they
	 * stop once the manager is released.
	 */
	private boolean isRecycled;

	public PageCellsManager(Page page) {
		// Tile size follows the current library item, not the page passed in.
		if (MyLibraryItem.getCurrent().hasPdf()) {
			this.PAGE_CELL_WIDTH = 128;
			this.PAGE_CELL_HEIGHT = 128;
		} else {
			this.PAGE_CELL_WIDTH = 200;
			this.PAGE_CELL_HEIGHT = 200;
		}
		
		mPage = page;
		mCacheDir = DataStorageHelper.getCacheDir();
		try {
			// If opening fails, mZipFile stays null; zip loads then log and return null, and entry
			// lookups return null.
			mZipFile = new ZipFile(MyLibraryItem.getCurrent().getZoomsFile());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shared by every cell of this manager: the first successful entry or cache lookup fixes
		// the naming scheme for all tiles.
		mBitmapsType = BitmapTypes.UNKNOWN;
		int w = page.getRect().width;
		int h = page.getRect().height;

		// Example with 200-unit tiles on a 450x300 page: rows = ceil(300/200) = 2 and columns =
		// ceil(450/200) = 3. The last column is clipped to right = 450, a width of 50, and the
		// last row to bottom = 300.
		mRows = (int) Math.ceil((float) h / PAGE_CELL_HEIGHT);
		mColumns = (int) Math.ceil((float) w / PAGE_CELL_WIDTH);
		mCells = new PageCell[mRows][mColumns];

		for (int r = 0; r < mRows; r++) {
			for (int c = 0; c < mColumns; c++) {
				Rect rect = new Rect();
				rect.left = c * PAGE_CELL_WIDTH;
				rect.top = r * PAGE_CELL_HEIGHT;
				rect.right = (c + 1) * PAGE_CELL_WIDTH;
				if (rect.right > w) {
					rect.right = w;
				}
				rect.bottom = (r + 1) * PAGE_CELL_HEIGHT;
				if (rect.bottom > h) {
					rect.bottom = h;
				}
				mCells[r][c] = new PageCell(rect);
			}
		}
		// Handler() binds to the Looper of the constructing thread, so the constructor needs a
		// thread with a Looper, and load callbacks run on that thread.
		mUIThreadHandler = new Handler();
		mBackgroundThread = new HandlerThread("PageCellsManager.HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
		mBackgroundThread.start();
		while (!mBackgroundThread.isAlive()) {
		}
		mBackgroundThreadHandler = new Handler(mBackgroundThread.getLooper());
		// Caching starts at once and runs alongside on-demand loads.
		putBitmapsIntoCache();
	}

	public void setOnBitmapLoadedListener(OnBitmapLoadedListener onBitmapLoadedListener) {
		this.mOnBitmapLoadedListener = onBitmapLoadedListener;
	}

	/**
	 * Order matters: the flag is set first so queued runnables return early, and the looper quits
	 * so queued tasks are dropped. Bitmaps are freed synchronously, and the handler thread must
	 * have ended before the archive it reads from is closed.
	 */
	public	void recycle() {
		isRecycled = true;
		if (mBackgroundThread != null) {
			mBackgroundThread.quit();
		}
		mOnBitmapLoadedListener = null;

		for (int r = 0; r < mRows; r++) {
			for (int c = 0; c < mColumns; c++) {
				// dispose recycles at once on the calling thread, unlike PageCell.recycle, which
				// posts the recycle to the handler thread.
				mCells[r][c].dispose();
			}
		}
		while (mBackgroundThread.isAlive()) {
		}
		mBackgroundThread = null;
		if (mZipFile != null) {
			try {
				mZipFile.close();
			} catch (IOException e) {
			}
			mZipFile = null;
		}
	}

	/**
	 * Also called after an OutOfMemoryError during a zip decode; each recycle is posted to the
	 * handler thread.
	 */
	public void recycleBitmaps() {
		for (int r = 0; r < mRows; r++) {
			for (int c = 0; c < mColumns; c++) {
				mCells[r][c].recycle();
			}
		}
	}

	/**
	 * The visible rect is in scaled units, so dividing by tile size and scale gives tile indices.
	 * Example with 200 tiles at scale 2, top 500 and bottom 1100: row0 = floor(1.25) = 1 and row1
	 * = ceil(2.75) = 3, so rows 1 and 2 load and the others are released. Indices past the grid
	 * match no cell.
	 */
	public void updateBitmaps(RectF visibleBitmapsRect, float scale) {

		int row0 = (int) Math.floor(visibleBitmapsRect.top / PAGE_CELL_HEIGHT / scale);
		int row1 = (int) Math.ceil(visibleBitmapsRect.bottom / PAGE_CELL_HEIGHT / scale);

		int col0 = (int) Math.floor(visibleBitmapsRect.left / PAGE_CELL_WIDTH / scale);
		int col1 = (int) Math.ceil(visibleBitmapsRect.right / PAGE_CELL_WIDTH / scale);

		for (int r = 0; r < mRows; r++) {
			for (int c = 0; c < mColumns; c++) {
				if (r >= row0 && r < row1 && c >= col0 && c < col1) {
					mCells[r][c].loadBitmap();
				} else {
					mCells[r][c].recycle();
				}
			}
		}
	}

	public VisibleBitmapsCollection getVisiblePageCells(RectF visible, float scale) {
		return new VisibleBitmapsCollection(visible, scale);
	}

	/**
	 * A plain Thread, separate from the handler thread, so caching never queues behind on-demand
	 * decodes. The flag is checked around each cell, so the thread stops within one cell after
	 * recycle.
	 */
	private void putBitmapsIntoCache() {
		new Thread() {
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);	// lowest priority so that caching doesn't affect more significant tasks
				try {
					for (int r = 0; r < mRows; r++) {
						for (int c = 0; c < mColumns; c++) {
							if (isRecycled) return;
							mCells[r][c].putBitmapIntoCache();
							if (isRecycled) return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public interface OnBitmapLoadedListener {
		public void onBitmapLoaded();
	}

	/**
	 * Which entry naming a page uses: FOREGROUND means "_fg.png" entries and BACKGROUND plain
	 * ".png" entries.
	 */
	private enum BitmapTypes {
		UNKNOWN, FOREGROUND, BACKGROUND
	}

	/**
	 * The range and the cursor are fields of the collection itself, so every iterator shares one
	 * position; once iterated, a collection yields nothing more, and each pass needs a new one.
	 */
	public class VisibleBitmapsCollection implements Iterable<PageCell> {
		private int mCurrentRow;
		private int mCurrentColumn;

		private int mRow0;
		private int mRow1;

		private int mCol0;
		private int mCol1;

		public VisibleBitmapsCollection(RectF visibleBitmapsRect, float scale) {
			// Row start is clamped to 0..mRows.
			mRow0 = (int) Math.floor(visibleBitmapsRect.top / PAGE_CELL_HEIGHT / scale);
			if (mRow0 > mRows) {
				mRow0 = mRows;
			}
			if (mRow0 < 0) {
				mRow0 = 0;
			}

			mRow1 = (int) Math.ceil(visibleBitmapsRect.bottom / PAGE_CELL_HEIGHT / scale);
			if (mRow1 > mRows) {
				mRow1 = mRows;
			}
			if (mRow1 < 1) {
				mRow0 = 0;
			}

			mCol0 = (int) Math.floor(visibleBitmapsRect.left / PAGE_CELL_WIDTH / scale);
			if (mCol0 < 0) {
				mCol0 = 0;
			}
			if (mCol0 > mColumns) {
				mCol1 = mColumns;
			}

			mCol1 = (int) Math.ceil(visibleBitmapsRect.right / PAGE_CELL_WIDTH / scale);
			if (mCol1 > mColumns) {
				mCol1 = mColumns;
			}
			if (mCol1 < 0) {
				mCol1 = 0;
			}

			mCurrentRow = mRow0;
			mCurrentColumn = mCol0;
		}

		@Override
		public Iterator<PageCell> iterator() {
			return new Iterator<PageCell>() {

				@Override
				public boolean hasNext() {
					// An empty column range (mCol0 == mCol1) yields no cells even when rows
					// remain.
					return mCurrentRow < mRow1 && mCurrentColumn < mCol1;
				}

				@Override
				public PageCell next() {
					// Row-major walk: the column advances and, on reaching mCol1, wraps to mCol0
					// and moves to the next row. With rows 1..3 and columns 0..2 the order is
					// (1,0), (1,1), (2,0), (2,1).
					PageCell cell = mCells[mCurrentRow][mCurrentColumn];
					mCurrentColumn++;
					if (mCurrentColumn == mCol1) {
						mCurrentColumn = mCol0;
						mCurrentRow++;
					}
					return cell;
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}
	}

	/**
	 * One tile of the grid; mBitmap and mLoading are assigned in the UI-handler callback.
	 */
	public class PageCell {
		private Rect mRect;
		private final String mFileNamePrefix;
		public Bitmap mBitmap;
		public boolean mLoading;

		public PageCell(Rect rect) {
			mRect = rect;
			// Example: page 3, tile left 200, top 0, right 400, bottom 200 gives
			// "p3_l200_t0_r400_b200". It names both the zip entries and the cache files.
			mFileNamePrefix = "p" + mPage.getNumber() + "_l" + rect.left + "_t" + rect.top + "_r" + rect.right + "_b" + rect.bottom;
		}

		public Rect getRect() {
			return mRect;
		}

		/**
		 * Loading is asynchronous, so a first call usually returns null; the bitmap arrives later
		 * with a listener callback.
		 */
		public Bitmap getBitmap() {
			if (mBitmap == null) {
				loadBitmap();
			}
			return mBitmap;
		}

		/**
		 * The field is cleared at once so callers stop drawing it, and the actual recycle waits in
		 * the handler thread's queue behind earlier decodes.
		 */
		private void recycle() {
			if (mBitmap != null) {
				final Bitmap bm = mBitmap;
				mBitmap = null;
				mBackgroundThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						bm.recycle();
					}
				});
			}
		}

		private void dispose() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}

		/**
		 * mLoading stops duplicate loads from being queued; it is cleared in the callback even
		 * when the result is null, so a failed load is retried on the next call.
		 */
		private void loadBitmap() {
			if (!mLoading && mBitmap == null) {
				mLoading = true;
				mBackgroundThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isRecycled) return;
						Bitmap result = null;
						try {
							// The cache is tried before the archive.
							result = loadBitmapFromCache();
							if (result == null) {
								result = loadBitmapFromZipFile();
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						if (isRecycled) return;
						final Bitmap finalResult = result;
						mUIThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								mLoading = false;
								if (finalResult != null) {
									mBitmap = finalResult;
									if (mOnBitmapLoadedListener != null) {
										mOnBitmapLoadedListener.onBitmapLoaded();
									}
								}
							}
						});
					}
				});
			}

		}

		/**
		 * Cache files hold entry bytes already passed through the RC4 stream when a key exists, so
		 * they decode directly. Returns null when there is no cache file or decoding fails.
		 */
		private Bitmap loadBitmapFromCache() {
			Bitmap result = null;
			File cacheFile = getCacheFile();
			if (cacheFile != null && cacheFile.exists()) {
				BufferedInputStream istream = null;
				try {
					istream = new BufferedInputStream(new FileInputStream(cacheFile), BUFFER_SIZE);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = PREFFERED_CONFIG;					
					result = BitmapFactory.decodeStream(istream, null, options);
					istream.close();
					istream = null;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					if (istream != null) {
						try {
							istream.close();
						} catch (IOException e) {
						}
					}
				}
			}
			return result;
		}

		private Bitmap loadBitmapFromZipFile() {
			Bitmap result = null;
			if (mZipFile == null) {
				Log.e("mZipFile", "cannot proceed");
			} else {
				// A null key means the entries are read as stored.
				byte[] rc4Password = Util.retrievePassword(mZipFile);
				BufferedInputStream istream = null;
				ByteArrayOutputStream ostream = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = PREFFERED_CONFIG;
					if (rc4Password == null) {
						istream = new BufferedInputStream(getZipEntryInputStream(mZipFile), BUFFER_SIZE);
						result = BitmapFactory.decodeStream(istream, null, options);
					} else {
						istream = new BufferedRC4InputStream(getZipEntryInputStream(mZipFile), BUFFER_SIZE, rc4Password);
						// encrypted entries are fully decrypted into memory before decoding
						byte[] buffer = new byte[8192];
						ostream = new ByteArrayOutputStream(buffer.length);
						int readed;
						// Copying stops when read returns 0 or -1.
						while ((readed = istream.read(buffer)) > 0) {
							ostream.write(buffer, 0, readed);
						}
						result = BitmapFactory.decodeByteArray(ostream.toByteArray(), 0, ostream.size(), options);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					// Frees every tile of this manager to regain memory; those recycles are posted
					// and run after this task.
					recycleBitmaps();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ostream != null) {
						try {
							ostream.close();
						} catch (IOException e) {
						}
					}
					if (istream != null) {
						try {
							istream.close();
						} catch (IOException e) {
						}
					}
				}

			}
			return result;
		}

		/**
		 * Copies the tile's entry bytes into the cache without decoding them, and does nothing if
		 * the cache file already exists.
		 */
		private void putBitmapIntoCache() {
			File cacheFile = getCacheFile();
			if (cacheFile != null && cacheFile.exists()) {
				return;
			}
			byte[] rc4Password = Util.retrievePassword(mZipFile);
			InputStream istream = null;
			OutputStream ostream = null;
			try {
				try {
					if (rc4Password == null) {
						istream = new BufferedInputStream(getZipEntryInputStream(mZipFile), BUFFER_SIZE);
					} else {
						istream = new BufferedRC4InputStream(getZipEntryInputStream(mZipFile), BUFFER_SIZE, rc4Password);
					}
					// getZipEntryInputStream may have just set mBitmapsType, so a second call
					// picks the file name for that type.
					if (cacheFile == null) {
						cacheFile = getCacheFile();
					}
					ostream = new FileOutputStream(cacheFile);
					byte[] buffer = new byte[8192];
					int readed;
					while ((readed = istream.read(buffer)) > 0) {
						ostream.write(buffer, 0, readed);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				if (ostream != null) {
					try {
						ostream.close();
					} catch (IOException e) {
					}
				}
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
					}
				}
			}
		}

		/**
		 * In the UNKNOWN case, "_fg.png" is tried before ".png" and the match is recorded. Returns
		 * null if the archive is null, the entry is missing or opening it fails.
		 */
		private InputStream getZipEntryInputStream(ZipFile zipFile) {
			InputStream istream = null;
			if (zipFile != null) {
				ZipEntry zipEntry = null;
				switch (mBitmapsType) {
				case FOREGROUND:
					zipEntry = zipFile.getEntry(mFileNamePrefix + "_fg.png");
					break;
				case BACKGROUND:
					zipEntry = zipFile.getEntry(mFileNamePrefix + ".png");
					break;
				case UNKNOWN:
					zipEntry = zipFile.getEntry(mFileNamePrefix + "_fg.png");
					if (zipEntry != null) {
						mBitmapsType = BitmapTypes.FOREGROUND;
					} else {
						zipEntry = zipFile.getEntry(mFileNamePrefix + ".png");
						if (zipEntry != null) {
							mBitmapsType = BitmapTypes.BACKGROUND;
						}
					}
					break;
				}
				if (zipEntry != null) {
					try {
						istream = zipFile.getInputStream(zipEntry);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return istream;
		}

		/**
		 * Names are the issue id plus the prefix, with "_fg" for foreground. UNKNOWN probes the
		 * disk and returns null when neither file exists, leaving the type unknown.
		 */
		private File getCacheFile() {
			File result = null;
			switch (mBitmapsType) {
			case BACKGROUND:
				result = new File(mCacheDir, mPage.getIssue().getId() + mFileNamePrefix);
				break;
			case FOREGROUND:
				result = new File(mCacheDir, mPage.getIssue().getId() + mFileNamePrefix + "_fg");
				break;
			case UNKNOWN:
				result = new File(mCacheDir, mPage.getIssue().getId() + mFileNamePrefix + "_fg");
				if (result.exists()) {
					mBitmapsType = BitmapTypes.FOREGROUND;
				} else {
					result = new File(mCacheDir, mPage.getIssue().getId() + mFileNamePrefix);
					if (result.exists()) {
						mBitmapsType = BitmapTypes.BACKGROUND;
					} else {
						result = null;
					}
				}
				break;
			}
			return result;
		}
	}
}
