/*
 * Static query helpers for the table adapters. Each helper gets the database from
 * DataStorageHelper and prints any exception instead of throwing it. When no database is
 * available, the getEntities variants return null and getCount returns 0. The getEntities variants
 * return an open Cursor and release the database only if the query throws. getCount reads a single
 * number, then closes both its cursor and the database.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;

public abstract class AbstractDbAdapter {

	/**
	 * Selects every column of the table. The selection text is used as given, with no bound
	 * arguments. A null sortOrder leaves the row order to SQLite.
	 */
	public static Cursor getEntities(String tableName, String selection, String sortOrder) {
		Cursor result = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				result = db.query(tableName, null, selection, null, null, null, sortOrder);
			} catch (Exception e) {
				e.printStackTrace();
				DataStorageHelper.closeDatabase();
			}
		}
		return result;
	}

	/**
	 * Same as the overload above, except selectionArg is bound to the '?' placeholder that the
	 * selection text is expected to contain.
	 */
	public static Cursor getEntities(String tableName, String selection, String selectionArg, String sortOrder) {
		Cursor result = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				result = db.query(tableName, null, selection, new String[] { selectionArg }, null, null, sortOrder);
			} catch (Exception e) {
				e.printStackTrace();
				DataStorageHelper.closeDatabase();
			}
		}
		return result;
	}

	public static int getCount(String tableName, String serviceIdColumnName, long serviceId) {
		Cursor c = null;
		int result = 0;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				// For serviceId 7 on the bundles table this runs SELECT COUNT(1) FROM bundles
				// WHERE service_id=7, which returns one row holding the count.
				c = db.rawQuery("SELECT COUNT(1) FROM " + tableName + " WHERE " + serviceIdColumnName + "="+ serviceId, null);
				if (c != null && c.moveToFirst()) {
					result = c.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				// Unlike the cursor getters, this releases the database even on success, because
				// nothing that still reads from it is returned.
				DataStorageHelper.closeDatabase();
			}
		}
		return result;
	}
}
