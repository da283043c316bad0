/*
 * Records when each issue was first opened and whether that open has been reported, in a small
 * SQLite table looked up by issue id. insert adds an unreported row only when getItemOpenDate
 * finds none for the issue. markReported flips an issue's rows to reported, the two cursor getters
 * split rows by that flag, and deleteReported removes an issue's rows once they are reported. Open
 * times are stored as yyyy-MM-dd HH:mm text. Each method gets the database from DataStorageHelper;
 * all but the two cursor getters close it when done.
 */
package com.evsanor.pressreader.android.core.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.evsanor.pressreader.android.core.DataStorageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyLibraryStatsDbAdapter {

	public static final String TABLE_NAME = "my_library_stats";
	/**
	 * Holds the table statement followed by an index on issue_id. The index serves the issue_id
	 * lookups in getItemOpenDate, deleteReported and markReported.
	 */
	public static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ Columns.ISSUE_ID + " TEXT NOT NULL," 
			+ Columns.OPEN_TIME + " TEXT NOT NULL,"
			+ Columns.REPORTED + " INTEGER NOT NULL"			
			+ ");"
			+ "CREATE INDEX idx_by_issue_id ON " + TABLE_NAME + "(" + Columns.ISSUE_ID + ");";
	private static final String TAG = "MyLibraryStatsDbAdapter";
	
	public final static class Columns {
		public static final String ISSUE_ID = "issue_id";
		public static final String OPEN_TIME = "open_time";		
		public static final String REPORTED = "reported";		
	}
	
	/**
	 * Returns rows with reported = 1 as (issue_id, open_time), or null when no database is
	 * available or the query fails. The database stays open for the cursor, which the caller
	 * closes.
	 */
	public static Cursor getReportedItems() {
		Cursor res = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db == null) {
			return null;
		}
		try {
			String[] columns = {			
					Columns.ISSUE_ID, 
					Columns.OPEN_TIME};;
			String selection = Columns.REPORTED + "=1";
			res = db.query(TABLE_NAME, columns, selection, null, null, null, null);
		} catch (Exception e) { 
			e.printStackTrace();
			DataStorageHelper.closeDatabase();
		}
		return res;
	}
	
	/**
	 * Same as getReportedItems, but for rows still at reported = 0, the opens not yet reported.
	 */
	public static Cursor getUnreportedItems() {
		Cursor res = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db == null) {
			return null;
		}
		try {
			String[] columns = {			
					Columns.ISSUE_ID, 
					Columns.OPEN_TIME};;
			String selection = Columns.REPORTED + "=0";
			res = db.query(TABLE_NAME, columns, selection, null, null, null, null);
		} catch (Exception e) { 
			e.printStackTrace();
			DataStorageHelper.closeDatabase();
		}
		return res;
	}
	
	/**
	 * Reads the first matching row's open_time and parses it with the same pattern insert writes.
	 * Returns null when no database is available, no row matches, or the query or parse throws.
	 */
	public static Date getItemOpenDate(String issueId) {
		Date openDate = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			String[] columns = {Columns.OPEN_TIME};
			String selection = Columns.ISSUE_ID + "=?";
			cursor = db.query(TABLE_NAME, columns, selection, new String[] {issueId}, null, null, null);
			// These early returns still pass through finally, so the cursor and database are
			// closed on every path.
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() == 0) {
				return null;
			}
			if (!cursor.moveToNext()) {
				return null;
			}
			String openDateString = cursor.getString(0);
			SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			openDate = sFormat.parse(openDateString);			
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DataStorageHelper.closeDatabase();
		}
		return openDate;
	}
	
	/**
	 * Returns -1 without writing when the issue already has a stored open time, so only the first
	 * open per issue is kept. A later call with a newer time changes nothing. getItemOpenDate
	 * closes the database, so it is fetched again below.
	 */
	public static long insert(String issueId, Date openTime) {		
		long insertedId = -1;
		if (getItemOpenDate(issueId) != null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(Columns.ISSUE_ID, issueId);		
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");		
		values.put(Columns.OPEN_TIME, sFormat.format(openTime));
		values.put(Columns.REPORTED, 0);
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				insertedId = db.insert(TABLE_NAME, null, values);  
			} catch (SQLiteException e) {
				Log.e(TAG, "Inserting statistics for issue " + issueId + " into DB failed", e);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}
		return insertedId;			
	}
	
	/**
	 * Removes only rows already marked reported, so an issue whose open is still unreported keeps
	 * its row.
	 */
	public static void deleteReported(String issueId) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				String selection = Columns.ISSUE_ID + "=? AND " + Columns.REPORTED + "=1";
				db.delete(TABLE_NAME, selection, new String[]{issueId});  
			} catch (SQLiteException e) {
				Log.e(TAG, "Deleting statistics for issue " + issueId + " from DB failed", e);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}		
	}	
	
	/**
	 * Marks every row of the issue as reported. modified is true whenever update completes, even
	 * if no row matched, because the returned row count is only compared with -1.
	 */
	public static boolean markReported(String issueId) {
		boolean modified = false;
		ContentValues values = new ContentValues();
		values.put(Columns.REPORTED, 1);
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {				
				String selection = Columns.ISSUE_ID + "=?";
				modified = db.update(TABLE_NAME, values, selection, new String[]{issueId}) != -1;  
			} catch (SQLiteException e) {
				Log.e(TAG, "Updating statistics for issue " + issueId + " in DB failed", e);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}
		return modified;
	}
	
	private MyLibraryStatsDbAdapter() { }
}
