/*
 * Stores library items in one SQLite table through static methods only. CREATE_TABLE holds the
 * schema, and getItems returns a cursor over every row with ROWID first. insert, update,
 * updateState, updateCurrentPage, updateDownloadDate and delete write rows addressed by ROWID.
 * Each method takes the database from DataStorageHelper, and every write closes it in a finally
 * block. getItems closes it only when the query throws, leaving it open behind the returned
 * cursor. Booleans are stored as 1/0 integers and dates as yyyy-MM-dd text through the shared
 * sFormat.
 */
package com.evsanor.pressreader.android.core.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.MyLibraryItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyLibraryItemDbAdapter {

	public static final String TABLE_NAME = "my_library_items";
	/**
	 * Declares no primary key, so rows are addressed by SQLite's implicit ROWID, which every write
	 * uses in its where clause. NOT NULL columns must be present in the values insert supplies.
	 */
	public static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ Columns.ISSUE_ID + " TEXT NOT NULL," 
			+ Columns.TITLE + " TEXT NOT NULL,"
			+ Columns.PAGES_COUNT + " INTEGER NOT NULL,"
			+ Columns.ENABLE_SMART + " INTEGER NOT NULL,"
			+ Columns.PARENT_NAME + " TEXT,"	
			+ Columns.COUNTRY + " TEXT NOT NULL,"
			+ Columns.LANGUAGE + " TEXT NOT NULL,"				
			+ Columns.STATE + " INTEGER NOT NULL,"
			+ Columns.LICENSE_URLS + " TEXT NOT NULL,"
			+ Columns.CURRENT_PAGE_NUMBER + " INTEGER NOT NULL,"		
			+ Columns.CERTIFICATE + " TEXT,"
			+ Columns.ADVICE + " INTEGER,"
			+ Columns.IS_RIGHT_TO_LEFT + " INTEGER,"
			+ Columns.MESSAGE_ID + " INTEGER NOT NULL,"
			+ Columns.DOWNLOAD_DATE + " TEXT,"
			+ Columns.EXPIRATION_DATE + " TEXT,"
			+ Columns.PREVENT_CLEANUP + " INTEGER,"
			+ Columns.SERVICE_NAME + " TEXT NOT NULL,"
			+ Columns.SOUND_DISABLED + " INTEGER,"
			+ Columns.LAYOUT_VERSION + " INTEGER,"
			+ Columns.IS_LANGUAGE_SUPPORTED + " INTEGER,"
			+ Columns.IS_OPENED + " INTEGER"
			+ ");";
	private static final String TAG = "MyLibraryItemDbAdapter";
	
	/**
	 * Column names shared by the schema, the getItems projection and the ContentValues keys.
	 * IS_LANGUAGE_SUPPORTED maps to the column "language_support", not to a name matching the
	 * constant.
	 */
	public final static class Columns {
		public static final String ISSUE_ID = "issue_id";
		public static final String TITLE = "title";
		public static final String PAGES_COUNT = "pages_count";
		public static final String ENABLE_SMART = "enable_smart";
		public static final String PARENT_NAME = "parent_name";
		public static final String COUNTRY = "country";
		public static final String LANGUAGE = "language";		
		public static final String STATE = "state";
		public static final String LICENSE_URLS = "license_urls";
		public static final String CURRENT_PAGE_NUMBER = "current_page_number";
		public static final String CERTIFICATE = "certificate";
		public static final String ADVICE = "advice";
		public static final String IS_RIGHT_TO_LEFT ="is_right_to_left";
		public static final String MESSAGE_ID = "message_id";
		public static final String DOWNLOAD_DATE = "download_date";
		public static final String EXPIRATION_DATE = "expiration_date";
		public static final String PREVENT_CLEANUP = "prevent_cleanup";
		public static final String SERVICE_NAME = "service_name";
		public static final String SOUND_DISABLED = "sound_disabled";
		public static final String LAYOUT_VERSION = "layout_version";
		public static final String IS_LANGUAGE_SUPPORTED = "language_support";
		public static final String IS_OPENED = "is_opened";		
	}
	
	/**
	 * Date-only pattern, so the time of day is dropped when a date is stored: an evening download
	 * is saved as just that day's yyyy-MM-dd.
	 */
	public final static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	
	/**
	 * Returns null when no database is available or the query throws. Otherwise it returns an open
	 * cursor that the caller must close. Index-based reads see ROWID at 0, ISSUE_ID at 1 and the
	 * rest in array order.
	 */
	public static Cursor getItems() {
		Cursor res = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db == null) {
			return null;
		}
		try {
			String[] columns = {
					"ROWID",
					Columns.ISSUE_ID, 
					Columns.TITLE,
					Columns.PAGES_COUNT,
					Columns.ENABLE_SMART,
					Columns.PARENT_NAME,
					Columns.COUNTRY,
					Columns.LANGUAGE,
					Columns.STATE,
					Columns.LICENSE_URLS,
					Columns.CURRENT_PAGE_NUMBER,
					Columns.CERTIFICATE,
					Columns.ADVICE,
					Columns.IS_RIGHT_TO_LEFT,
					Columns.MESSAGE_ID,
					Columns.DOWNLOAD_DATE,
					Columns.EXPIRATION_DATE,
					Columns.PREVENT_CLEANUP,
					Columns.SERVICE_NAME,
					Columns.SOUND_DISABLED,
					Columns.LAYOUT_VERSION,
					Columns.IS_LANGUAGE_SUPPORTED,
					Columns.IS_OPENED}; 
			// Selection, grouping and ordering are all null, so every row comes back with no
			// guaranteed order.
			res = db.query(TABLE_NAME, columns, null, null, null, null, null);
		} catch (Exception e) { 
			e.printStackTrace();
			// Closed only on failure; on success the database stays open because the returned
			// cursor still reads from it.
			DataStorageHelper.closeDatabase();
		}
		return res;
	}
	
	/**
	 * Returns the new ROWID, or -1 when no database is available or the insert fails.
	 * SQLiteDatabase.insert itself returns -1 on failure, and the initial value stays -1 if an
	 * exception is caught.
	 */
	public static long insert(MyLibraryItem item) {
		long insertedId = -1;
		ContentValues values = new ContentValues();
		values.put(Columns.ISSUE_ID, item.getIssueId());
		values.put(Columns.TITLE, item.getTitle());
		values.put(Columns.PAGES_COUNT, item.getPagesCount());
		values.put(Columns.ENABLE_SMART, item.getEnableSmart());
		values.put(Columns.PARENT_NAME, item.getParentName());
		values.put(Columns.COUNTRY, item.getCountry());
		values.put(Columns.LANGUAGE, item.getLanguage());
		values.put(Columns.STATE, item.getState());
		values.put(Columns.LICENSE_URLS, item.getLicenseUrlsString());
		values.put(Columns.CURRENT_PAGE_NUMBER, item.getCurrentPageNumber());
		values.put(Columns.CERTIFICATE, item.getCertificateString());
		// SQLite has no boolean type, so flags are written as 1 or 0 and must be read back the
		// same way.
		values.put(Columns.ADVICE, item.isAdvice() ? 1 : 0);
		values.put(Columns.IS_RIGHT_TO_LEFT, item.isRightToLeft() ? 1 : 0);
		values.put(Columns.MESSAGE_ID, item.getMessageId());
		// A missing download date becomes the current day, so this column is always filled on
		// insert.
		values.put(Columns.DOWNLOAD_DATE, sFormat.format(item.getDownloadDate() == null ? new Date() : item.getDownloadDate()));
		// A missing expiration date is replaced by a fixed far-off placeholder built with the
		// deprecated Date(int, int, int) constructor.
		values.put(Columns.EXPIRATION_DATE, sFormat.format(item.getExpirationDate() == null ? new Date(2100, 1, 1) : item.getExpirationDate()));
		values.put(Columns.PREVENT_CLEANUP, item.isPreventCleanup() ? 1 : 0);
		values.put(Columns.SERVICE_NAME, item.getServiceName());
		values.put(Columns.SOUND_DISABLED, item.getSoundDisabled());
		values.put(Columns.LAYOUT_VERSION, item.getLayoutVersion());
		values.put(Columns.IS_LANGUAGE_SUPPORTED, item.getIsLanguageSupported());
		values.put(Columns.IS_OPENED, item.isOpened() ? 1 : 0);
		// All values are read from the item before the database is fetched, so a null item fails
		// before any database work.
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				insertedId = db.insert(TABLE_NAME, null, values);  
			} catch (SQLiteException e) {
				Log.e(TAG, "Inserting my library item into DB failed", e);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure alike, so each successful getDatabase in this method
				// is paired with one close.
				DataStorageHelper.closeDatabase();
			}
		}
		return insertedId;			
	}
	
	/**
	 * Deletes the row whose ROWID equals item.getId(). If no row matches, nothing changes and
	 * nothing is reported back.
	 */
	public static void delete(MyLibraryItem item) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				db.delete(TABLE_NAME, "ROWID" + " = " + item.getId(), null);  
			} catch (SQLiteException e) {
				Log.e(TAG, "Deleting my library item with id = " + item.getId() + " from DB failed", e);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}		
	}
	
	/**
	 * update returns a count of changed rows, and that count is compared with -1. So modified is
	 * true whenever the call completes, even when no row has this id. It is false only when no
	 * database is available or an exception is caught.
	 */
	public static boolean updateState(long id, int state) {
		boolean modified = false;
		ContentValues values = new ContentValues();
		values.put(Columns.STATE, state);
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {				
				modified = db.update(TABLE_NAME, values, "ROWID" + " = " + id, null) != -1;  
			} catch (SQLiteException e) {
				Log.e(TAG, "Updating my library item with id = " + id + " in DB failed", e);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}
		return modified;
	}
	
	/**
	 * Same pattern and return rule as updateState, but only CURRENT_PAGE_NUMBER is written and
	 * other columns are left as they were.
	 */
	public static boolean updateCurrentPage(long id, int currentPage) {
		boolean modified = false;
		ContentValues values = new ContentValues();
		values.put(Columns.CURRENT_PAGE_NUMBER, currentPage);
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {				
				modified = db.update(TABLE_NAME, values, "ROWID" + " = " + id, null) != -1;  
			} catch (SQLiteException e) {
				Log.e(TAG, "Updating my library item with id = " + id + " in DB failed", e);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}
		return modified;
	}
	
	/**
	 * Stores the item's download date.
	 */
	public static void updateDownloadDate(MyLibraryItem item) {
		// Unlike insert and update, this applies no fallback for a null download date. The result
		// of the update is discarded.
		ContentValues values = new ContentValues();
		values.put(Columns.DOWNLOAD_DATE, sFormat.format(item.getDownloadDate()));
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				db.update(TABLE_NAME, values, "ROWID" + " = " + item.getId(), null);  
			} catch (SQLiteException e) {
				Log.e(TAG, "Updating my library item with id = " + item.getId() + " in DB failed", e);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}
	}

	/**
	 * Rewrites every column of the row whose ROWID is item.getId(). It uses the same date
	 * fallbacks as insert, so a null download date is stored as the current day. The return
	 * follows the rule described for updateState.
	 */
	public static boolean update(MyLibraryItem item) {
		boolean modified = false;
		ContentValues values = new ContentValues();
		values.put(Columns.ISSUE_ID, item.getIssueId());
		values.put(Columns.TITLE, item.getTitle());
		values.put(Columns.PAGES_COUNT, item.getPagesCount());
		values.put(Columns.ENABLE_SMART, item.getEnableSmart());
		values.put(Columns.PARENT_NAME, item.getParentName());
		values.put(Columns.COUNTRY, item.getCountry());
		values.put(Columns.LANGUAGE, item.getLanguage());
		values.put(Columns.STATE, item.getState());
		values.put(Columns.LICENSE_URLS, item.getLicenseUrlsString());
		values.put(Columns.CURRENT_PAGE_NUMBER, item.getCurrentPageNumber());
		values.put(Columns.CERTIFICATE, item.getCertificateString());
		values.put(Columns.ADVICE, item.isAdvice() ? 1 : 0);
		values.put(Columns.IS_RIGHT_TO_LEFT, item.isRightToLeft() ? 1 : 0);
		values.put(Columns.MESSAGE_ID, item.getMessageId());
		values.put(Columns.DOWNLOAD_DATE, sFormat.format(item.getDownloadDate() == null ? new Date() : item.getDownloadDate()));
		values.put(Columns.EXPIRATION_DATE, sFormat.format(item.getExpirationDate() == null ? new Date(2100, 1, 1) : item.getExpirationDate()));
		values.put(Columns.PREVENT_CLEANUP, item.isPreventCleanup() ? 1 : 0);
		values.put(Columns.SERVICE_NAME, item.getServiceName());
		values.put(Columns.SOUND_DISABLED, item.getSoundDisabled());
		values.put(Columns.LAYOUT_VERSION, item.getLayoutVersion());
		values.put(Columns.IS_LANGUAGE_SUPPORTED, item.getIsLanguageSupported());
		values.put(Columns.IS_OPENED, item.isOpened() ? 1 : 0);
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				modified = db.update(TABLE_NAME, values, "ROWID" + " = " + item.getId(), null) != -1;  
			} catch (SQLiteException e) {
				Log.e(TAG, "Updating my library item with id = " + item.getId() + " in DB failed", e);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}
		return modified;
	}	
	
	/**
	 * Static-only holder; instances are never created.
	 */
	private MyLibraryItemDbAdapter() { }
}
