/*
 * Persists service records in a SQLite table keyed by an autoincrement id, with an index that
 * keeps service names unique. Callers read every stored service through getServices and add one
 * with insert. update and delete change or remove a row found by the Service object's id. Each
 * write method gets the shared database from DataStorageHelper and closes it in a finally block.
 * getServices closes it only when the query throws, so on success the returned cursor can still
 * read from it.
 */
package com.evsanor.pressreader.android.core.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.Service;

public final class ServiceDbAdapter {

    public static final String TABLE_NAME = "services";
    
    public static final class Columns {
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String CLIENT_NAME = "client_name";
        public static final String URL = "url";
        public static final String APPLICATION_URL = "application_url";
        public static final String USER_NAME = "user_name";
        public static final String ACTIVATION_NUMBER = "activation_number";
        public static final String ACTIVATION_TYPE = "activation_type";
        public static final String ACTIVATION_ID = "activation_id";
    }
    
    /**
     * ID is declared INTEGER PRIMARY KEY, so it aliases ROWID, which is why update and delete can
     * match rows by ROWID. The unique index on name rejects any second row with a name already
     * stored.
     */
    public static final String CREATE_TABLE = 
            "CREATE TABLE " + TABLE_NAME + 
            " (" +
            Columns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            Columns.NAME + " TEXT not null," +
            Columns.CLIENT_NAME + " TEXT not null," +
            Columns.URL + " TEXT not null," +
            Columns.APPLICATION_URL + " TEXT not null," +
            Columns.USER_NAME + " TEXT not null," +
            Columns.ACTIVATION_NUMBER + " TEXT not null," + 
            Columns.ACTIVATION_TYPE + " INTEGER not null," +
            Columns.ACTIVATION_ID + " TEXT);" +
	        "CREATE UNIQUE INDEX idx_by_name ON " + TABLE_NAME +
	        "(" + Columns.NAME + ")" + 
	        ";";

    private ServiceDbAdapter() {
        // do nothing
    }

    /**
     * Returns a cursor over all columns and rows, or null when no database is available or the
     * query throws.
     */
    public static Cursor getServices() {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = null;

        try {
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

        } catch (Exception ex) {
            ex.printStackTrace();
            DataStorageHelper.closeDatabase();
        }

        return cursor;
    }

    public static long insert(Service service) {
        ContentValues values = new ContentValues();

        values.put(Columns.NAME, service.getName());
        values.put(Columns.CLIENT_NAME, service.getClientName());
        values.put(Columns.URL, service.getUrl());
        values.put(Columns.APPLICATION_URL, service.getApplicationUrl());
        values.put(Columns.USER_NAME, service.getUserName());
        values.put(Columns.ACTIVATION_NUMBER, service.getActivationNumber());
        // ACTIVATION_TYPE stores 1 for an explicitly activated service and 0 otherwise, and update
        // writes the same encoding.
        values.put(Columns.ACTIVATION_TYPE, service.isExplicitlyActivated() ? 1 : 0);
        values.put(Columns.ACTIVATION_ID, service.getActivationId());

        SQLiteDatabase db = DataStorageHelper.getDatabase();
        // Stays -1 when the database is missing or the insert fails, for example when the unique
        // index rejects an existing name. Otherwise it holds the new row id.
        long id = -1;

        if (db != null) {
            try {
                id = db.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DataStorageHelper.closeDatabase();
            }
        }

        return id;
    }

    public static void delete(Service service) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db != null) {
            try {
                // The id is concatenated into the WHERE clause and compared with ROWID, which
                // equals the id column.
                db.delete(TABLE_NAME, "ROWID=" + service.getId(), null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DataStorageHelper.closeDatabase();
            }
        }
    }

    public static boolean update(Service service) {
        // Writes the same columns as insert except id, which only selects the row to change.
        ContentValues values = new ContentValues();

        values.put(Columns.NAME, service.getName());
        values.put(Columns.CLIENT_NAME, service.getClientName());
        values.put(Columns.URL, service.getUrl());
        values.put(Columns.APPLICATION_URL, service.getApplicationUrl());
        values.put(Columns.USER_NAME, service.getUserName());
        values.put(Columns.ACTIVATION_NUMBER, service.getActivationNumber());
        values.put(Columns.ACTIVATION_TYPE, service.isExplicitlyActivated() ? 1 : 0);
        values.put(Columns.ACTIVATION_ID, service.getActivationId());

        SQLiteDatabase db = DataStorageHelper.getDatabase();

        // Becomes true whenever update returns without throwing and its count is not -1. That
        // includes a count of 0 when no row has this id. It stays false when no database is
        // available or the update throws.
        boolean result = false;
        
        if (db != null) {
			try {
	            long count = db.update(TABLE_NAME, values, "ROWID = " + service.getId(), null);
	            if (count != -1) {
	                result = true;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            DataStorageHelper.closeDatabase();
	        }
        }
        
        return result;
    }
}
