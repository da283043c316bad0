/*
 * Stores the page layout of one library item in the SQLite table "pages" and reads it back. insert
 * replaces an item's rows inside one transaction, getPages returns a cursor over them ordered by
 * page number, and delete removes them. Each method opens the shared database through
 * DataStorageHelper. insert and delete close it when done, while getPages closes it only when its
 * query fails.
 */
package com.evsanor.pressreader.android.core.layout.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.layout.Page;

import java.util.List;

public class PageDbAdapter {

	public static final class Columns {
		public static final String MY_LIBRARY_ITEM_ID = "my_library_item_id";
		public static final String PAGE_NUMBER = "page_number";
		public static final String PAGE_NAME = "page_name";
		public static final String SECTION_NAME = "section_name";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String ZOOM_SCALES = "zoom_scales";
	}

	// @formatter:off
	public static final String TABLE_NAME = "pages";
	/**
	 * Two statements in one string: the table, then an index on the library item id, which is the
	 * column that the reads and deletes here filter on.
	 */
	public static String CREATE_TABLE =
		"CREATE TABLE " + TABLE_NAME + " (" + 
		Columns.MY_LIBRARY_ITEM_ID + " INTEGER NOT NULL," + 
		Columns.PAGE_NUMBER + " INTEGER NOT NULL," +
		Columns.PAGE_NAME + " TEXT NOT NULL," + 
		Columns.SECTION_NAME + " TEXT NOT NULL," +
		Columns.WIDTH + " INTEGER NOT NULL," +
		Columns.HEIGHT + " INTEGER NOT NULL," +
		Columns.ZOOM_SCALES + " TEXT NOT NULL" +
		");" +
		"CREATE INDEX idx_by_" + Columns.MY_LIBRARY_ITEM_ID + " ON " + TABLE_NAME + "(" + Columns.MY_LIBRARY_ITEM_ID + ");";
    // @formatter:on

	public static void insert(List<Page> pages) {
		// One ContentValues is reused for all rows and cleared for each page, so no column carries
		// over from the previous row.
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		try {
			if (db != null) {
				db.beginTransaction();
				if (pages != null && !pages.isEmpty()) {
					// Existing rows are deleted only for the first page's library item, so a list
					// is expected to hold pages of a single item; the id is turned into a string
					// for the selection argument.
					String myLibItemId = "" + pages.get(0).getIssue().getMyLibraryItem().getId();
					db.delete(TABLE_NAME, Columns.MY_LIBRARY_ITEM_ID + "=?", new String[] { myLibItemId });
				}

				for (Page p : pages) {
					cv.clear();
					cv.put(Columns.MY_LIBRARY_ITEM_ID, p.getIssue().getMyLibraryItem().getId());
					cv.put(Columns.PAGE_NUMBER, p.getNumber());
					cv.put(Columns.PAGE_NAME, p.getName());
					cv.put(Columns.SECTION_NAME, p.getSection());
					cv.put(Columns.WIDTH, p.getRect().width);
					cv.put(Columns.HEIGHT, p.getRect().height);
					cv.put(Columns.ZOOM_SCALES, p.getZoomScalesString());
					db.insert(TABLE_NAME, null, cv);
				}
				// Without this mark, endTransaction in the finally block rolls back, so an
				// exception thrown while inserting discards the delete and every insert together.
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				DataStorageHelper.closeDatabase();
			}
		}
	}

	public static Cursor getPages(MyLibraryItem myLibraryItem) {
		Cursor cursor = null;
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				// Rows come back sorted by page number through the orderBy argument of the query
				// below.
				String[] columns = new String[] { "DISTINCT " + Columns.PAGE_NUMBER, "*" };
				cursor = db
						.query(TABLE_NAME, columns, Columns.MY_LIBRARY_ITEM_ID + " = " + myLibraryItem.getId(), null, null,
								null, Columns.PAGE_NUMBER);
			} catch (SQLiteException e) {
				e.printStackTrace();
				DataStorageHelper.closeDatabase();
			}
		}

		// Null when the database is unavailable or the query failed. On success the database stays
		// open because the cursor still reads from it, and the caller must close the cursor.
		return cursor;
	}

	public static void delete(MyLibraryItem myLibraryItem) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				db.delete(TABLE_NAME, Columns.MY_LIBRARY_ITEM_ID + " = " + myLibraryItem.getId(), null);
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				DataStorageHelper.closeDatabase();
			}
		}
	}
}
