/*
 * Runs SQL text supplied by subclasses, binding restrictionParameters as its only argument.
 * getEntitiesCursor returns the open cursor, or null when there is no database or the query fails;
 * it releases the database only on failure. getNewspaperCount reads an int and, in its finally
 * block, closes both the cursor and the database.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;

public abstract class AbstractNewspaperRelationDbAdapter {

	protected static Cursor getEntitiesCursor(String sqlQuery, String restrictionParameters) {
		Cursor result = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				result = db.rawQuery(sqlQuery, new String[] { restrictionParameters });
			} catch (Exception e) {
				e.printStackTrace();
				DataStorageHelper.closeDatabase();
			}
		}
		return result;
	}

	protected static int getNewspaperCount(String sqlQuery, String restrictionParameters) {
		int result = 0;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			Cursor c = null;
			try {
				c = db.rawQuery(sqlQuery, new String[] { restrictionParameters });
				// The query is expected to put its count in the first column of the first row; if
				// there is no row, the result stays 0.
				if (c != null && c.moveToFirst())
					result = c.getInt(0);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				DataStorageHelper.closeDatabase();
			}
		}
		return result;
	}
}
