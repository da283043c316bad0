/*
 * Keeps the user's subscriptions in a SQLite table whose primary key is the id supplied by each
 * Subscription rather than one generated by the database. Rows are read back all at once or
 * filtered by CID. They are added one at a time or as a list in one transaction, and removed one
 * by id or all together. Methods without a database parameter get the shared database from
 * DataStorageHelper and close it after writing. The overloads that take a SQLiteDatabase neither
 * open nor close it, so a caller can run them inside its own transaction.
 */
package com.evsanor.pressreader.android.core.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.Subscription;

import java.util.List;

public class SubscriptionDbAdapter {
	public static final String TABLE_NAME = "subscriptions";
	
	public static final class Columns {
		public static final String ID 					= "id";
		public static final String SERVICE_NAME 		= "service_name"; 
		public static final String CID 					= "cid";
		public static final String TITLE 				= "title";
		public static final String COUNTRY 				= "country";		
		public static final String LANGUAGE 			= "language";
	}
	
	public static final String CREATE_TABLE = 
            "CREATE TABLE " + TABLE_NAME + 
            " (" +
            Columns.ID + " INTEGER PRIMARY KEY," +
            Columns.SERVICE_NAME + " TEXT NOT NULL," +
            Columns.CID + " TEXT NOT NULL," +
            Columns.TITLE + " TEXT NOT NULL," +
            Columns.COUNTRY + " TEXT NOT NULL," +
            Columns.LANGUAGE + " TEXT NOT NULL" +
            ")" +
            ";";

	/**
	 * Returns a cursor over all rows, or null when no database is available or the query throws
	 * SQLiteException. On success the database stays open for the cursor.
	 */
	public static Cursor getSubscriptions() {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db == null) {
			return null;
		}
		
		Cursor cursor = null;
		
		try {
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		}
		catch (SQLiteException e) {
			e.printStackTrace();
			DataStorageHelper.closeDatabase();
		}
		
		return cursor;
	}
	
	public static boolean insert(Subscription subscription) {
		ContentValues values = new ContentValues();

		values.put(Columns.ID, subscription.getId());
		values.put(Columns.SERVICE_NAME, subscription.getServiceName());
		values.put(Columns.CID, subscription.getCid());
		values.put(Columns.TITLE, subscription.getTitle());
		values.put(Columns.COUNTRY, subscription.getCountry());
		values.put(Columns.LANGUAGE, subscription.getLanguage());

		SQLiteDatabase db = DataStorageHelper.getDatabase();
		boolean result = false;
		
		if (db != null) {
			try {
				// A duplicate id breaks the primary key, so the insert returns -1 and the result
				// is false.
				result = db.insert(TABLE_NAME, null, values) != -1;
			}
            catch (Exception e) {
                e.printStackTrace();
            }
			finally {
				DataStorageHelper.closeDatabase();
			}
		}
		
		return result;
	}
	
	/**
	 * Wraps the list insert in one transaction. If anything throws before
	 * setTransactionSuccessful, endTransaction rolls back every row of this call.
	 */
	public static void insert(List<Subscription> subscriptions) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				SubscriptionDbAdapter.insert(db, subscriptions);
				db.setTransactionSuccessful();
				
			} catch (Exception e) {
                e.printStackTrace();
			} finally {
			    db.endTransaction();
				DataStorageHelper.closeDatabase();
			}
		}
	}
	
	public static void insert(SQLiteDatabase db, List<Subscription> subscriptions) {
		// One ContentValues is reused for every subscription and cleared before each fill, so no
		// value carries over from the previous row.
		ContentValues values = new ContentValues();
		
		for(Subscription s : subscriptions) {
	        values.clear();
	        values.put(Columns.ID, s.getId());
	        values.put(Columns.SERVICE_NAME, s.getServiceName());
	        values.put(Columns.CID, s.getCid());
	        values.put(Columns.TITLE, s.getTitle());
	        values.put(Columns.COUNTRY, s.getCountry());
	        values.put(Columns.LANGUAGE, s.getLanguage());
			// The result is not checked, so a row rejected by the primary key is skipped while the
			// rest of the list is still inserted and committed.
			db.insert(TABLE_NAME, null, values);
		}
	}
	
	public static void delete(Subscription subscription) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		try {
			// Deletes by the id column, which matches at most one row because id is the primary
			// key.
			db.delete(TABLE_NAME, Columns.ID + " = " + subscription.getId(), null);
		}
		catch (Exception e) {
            e.printStackTrace();
        }
		finally {
			DataStorageHelper.closeDatabase();
		}
	}
	
	public static void deleteAll() {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        try {
            db.delete(TABLE_NAME, null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            DataStorageHelper.closeDatabase();
        }
    }
	
	/**
	 * Works on the caller's database as given, leaving opening, closing and any transaction to the
	 * caller.
	 */
	public static void deleteAll(SQLiteDatabase db) {
	    db.delete(TABLE_NAME, null, null);
    }

    public static Cursor getByCid(String cid) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return null;
        }
        
        Cursor cursor = null;
        
        try {
            // The selection names CID in upper case while the column is cid. SQLite column names
            // are case-insensitive, so this matches the cid column, with the value bound as a
            // parameter.
            cursor = db.query(TABLE_NAME, null, "CID=?", new String[] {cid}, null, null, null);
        }
        catch (SQLiteException e) {
            e.printStackTrace();
            DataStorageHelper.closeDatabase();
        }
        
        return cursor;
        
    }
}
