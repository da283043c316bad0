/*
 * Stores a history of recent orders in a SQLite table. Each row holds an issue id, a CID, the
 * order time as text, a supplements flag and an optional parent issue id. All methods are static
 * and get the shared database from DataStorageHelper. The write methods close it again in a
 * finally block, while getItems leaves it open for the cursor it returns. trimHitory keeps the
 * table down to a chosen number of rows with the newest order times.
 */
package com.evsanor.pressreader.android.core.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.RecentItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RecentItemsDbAdapter {
	private static final String TAG = "RecentItemsDbAdapter";

	public static final String TABLE_NAME = "my_library_recent_orders";
	
	public static final class Columns {
		public static final String ISSUE_ID 					= "issue_id";
		public static final String CID 							= "CID";
		public static final String ORDER_DATE 					= "order_date";
		public static final String ORDER_WITH_SUPPLEMENTS 		= "order_with_supplements";
		public static final String PARENT_ISSUE_ID 				= "parent_issue_id";
	}
	
	/**
	 * No column is unique, so the same issue id can appear in several rows, and SQLite's implicit
	 * ROWID is what tells rows apart.
	 */
	public static String CREATE_TABLE =		  "CREATE TABLE " + TABLE_NAME +
                                              " (" +
                                              Columns.ISSUE_ID + " TEXT NOT NULL," +
                                              Columns.CID + " TEXT NOT NULL," +
                                              Columns.ORDER_DATE + " TEXT NOT NULL," +
                                              Columns.ORDER_WITH_SUPPLEMENTS + " INTEGER," +
                                              Columns.PARENT_ISSUE_ID + " TEXT" +
                                              ")" +
                                              ";"
                                              ;

	private RecentItemsDbAdapter() {
		// do nothing
	}
	
	/**
	 * Returns a cursor with ROWID first, or null when no database is available or the query
	 * throws. The database is not closed here, so the cursor stays readable, and the caller must
	 * close the cursor.
	 */
	public static Cursor getItems() {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db == null) {
			return null;
		}
		
		Cursor cursor = null;
		
		try {
			cursor = db.query(TABLE_NAME, new String[] { "ROWID",
													     Columns.ISSUE_ID,
													     Columns.CID,
													     Columns.ORDER_DATE, 
													     Columns.ORDER_WITH_SUPPLEMENTS,
													     Columns.PARENT_ISSUE_ID
													   }, 
													   null, 
											         null,
											         null, 
											         null,
											         null
											         );
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return cursor;
	}
	
	public static long insert(RecentItem item) {
		ContentValues values = new ContentValues();

		values.put(Columns.ISSUE_ID, item.getIssueId());
		values.put(Columns.CID, item.getCID());
		
		// SQLite's datetime() can parse text in this form, and trimHitory relies on that to sort
		// rows by order time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		values.put(Columns.ORDER_DATE, sdf.format(item.getOrderDate()));
		
		values.put(Columns.ORDER_WITH_SUPPLEMENTS, item.getOrderWithSupplements() ? 1 : 0);
		values.put(Columns.PARENT_ISSUE_ID, item.getParentIssueId());

		SQLiteDatabase db = DataStorageHelper.getDatabase();
		// Stays -1 when no database is available or the insert throws, the same value
		// SQLiteDatabase.insert returns when it fails.
		long id = -1;
		
		if (db != null) {
			try {
				id = db.insert(TABLE_NAME, null, values);
			} catch (SQLiteException e) {
				Log.e(TAG, "Inserting my library item into DB failed", e);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				DataStorageHelper.closeDatabase();
			}
		}
		
		return id;
	}
	
	public static void delete(RecentItem recentItem) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				// Removes every row with this issue id, not just one, because the column has no
				// unique constraint.
				db.delete(TABLE_NAME, Columns.ISSUE_ID + " = ?", new String[] { String.valueOf(recentItem.getIssueId()) });
			} catch (SQLiteException e) {
				Log.e(TAG, "Deleting recent item with id = " + recentItem.getIssueId() + " from DB failed", e);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				DataStorageHelper.closeDatabase();
			}
		}
	}
	
	// Keeps only the historySize most recent orders
	public static void trimHitory(int historySize) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
                // The subquery picks the ROWIDs of the historySize newest rows, and every other
                // row is deleted. With 12 rows and historySize 10, the 2 oldest go. historySize 0
                // empties the table, and a negative value means no limit in SQLite, so nothing is
                // deleted.
                db.execSQL(String.format("delete from %1$s where rowid not in (select rowid from %1$s order by datetime(%2$s) desc limit %3$d);", TABLE_NAME, Columns.ORDER_DATE, historySize));
			} catch (SQLiteException e) {
				Log.e(TAG, "Triming recent items from from DB failed", e);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				DataStorageHelper.closeDatabase();
			}
		}
	}
}
