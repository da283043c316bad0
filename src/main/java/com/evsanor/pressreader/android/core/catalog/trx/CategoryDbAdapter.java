/*
 * Defines the categories table and fills it with one row per service and display name; rows are
 * read back by service or by name. Inserting has two forms. One writes on a database the caller
 * supplies; the other gets the database itself, wraps all writes in one transaction and then
 * releases the database. Queries return an open cursor for the caller to close, or null when no
 * database is available or the query fails.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.Category;

import java.util.Collection;

public class CategoryDbAdapter {

	public static final String TABLE_NAME = "categories";
	
	/**
	 * The key is service id plus display_name, not name. Two rows may therefore share a name if
	 * their display names differ, and getCategory can then return several rows.
	 */
	public static final String CREATE_TABLE = 
		"CREATE TABLE " + TABLE_NAME + " (" +
			Columns.SERVICE_ID + " INTEGER NOT NULL," +
			Columns.DISPLAY_NAME + " TEXT NOT NULL," +
			Columns.NAME + " TEXT NOT NULL," +
			"CONSTRAINT primary_key_constraint PRIMARY KEY " + 
				"(" + Columns.SERVICE_ID + "," + Columns.DISPLAY_NAME + ")" +
		");";
	
	public static final class Columns {
		
		public static final String SERVICE_ID = "service_id";
		public static final String DISPLAY_NAME = "display_name";
		public static final String NAME = "name";
	}
	
	/**
	 * Runs without a transaction of its own; the one-argument overload provides one around this
	 * loop.
	 */
	public static void insertCategories(SQLiteDatabase db, Collection<Category> entities) {
		ContentValues values = new ContentValues();

		for (Category entity : entities) {
			values.clear();
			values.put(Columns.SERVICE_ID, entity.getServiceId());
			values.put(Columns.DISPLAY_NAME, entity.getDisplayName());
			values.put(Columns.NAME, entity.getName());
			db.insert(TABLE_NAME, null, values);
		}

	}
	
	public static void insertCategories(Collection<Category> entities) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				// All inserts commit together. An exception skips setTransactionSuccessful, so
				// endTransaction rolls back every row written so far.
				db.beginTransaction();
				insertCategories(db, entities);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				// The database is released only after the transaction has ended, on both the
				// success path and the failure path.
				DataStorageHelper.closeDatabase();
			}
		}
	}
	
	public static void deleteAll(SQLiteDatabase db, long serviceId) {
		db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null);
	}
	
	public static Cursor getCategories(long serviceId) {
		Cursor result = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				// Rows are sorted by internal name, not by display name.
				result = db.query(TABLE_NAME, null, Columns.SERVICE_ID + "=" + serviceId, null, null, null, Columns.NAME);
			} catch (Exception e) {
				e.printStackTrace();
				DataStorageHelper.closeDatabase();
			}
		}
		return result;
	}
	
	public static Cursor getCategory(long serviceId, String category) {
		Cursor result = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				// Matches on name rather than display name. The category argument is bound, while
				// serviceId is inlined as a number.
				result = db.query(TABLE_NAME, null, Columns.SERVICE_ID + "=" + serviceId + " AND " + Columns.NAME + "=?", new String[] { category }, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				DataStorageHelper.closeDatabase();
			}
		}
		return result;
	}
}
