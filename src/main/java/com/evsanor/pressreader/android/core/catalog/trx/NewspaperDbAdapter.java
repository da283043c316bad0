/*
 * Stores the newspaper catalogue in one SQLite table keyed by service id and cid, and reads it
 * back as cursors or counts. Writes come in pairs: one overload opens the shared database through
 * DataStorageHelper and closes it afterwards, and the other takes a caller's SQLiteDatabase so
 * several writes can share one transaction. Each inserted newspaper is also passed to the
 * newspapers-to-countries adapter on the same handle. Methods that return a Cursor leave it open
 * for the caller to close, while the count and update methods close their cursor and the database
 * before returning. In the overloads that open the database themselves, errors are printed or
 * logged and become null, 0 or false instead of propagating.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.util.List;

public class NewspaperDbAdapter implements NewspaperDbAdapterBase {
    public static final String TABLE_NAME = "newspapers";

    /**
     * Column names are also concatenated into SQL by other adapters, such as the joins in
     * NewspapersToBundlesDbAdapter, so renaming one changes every query that uses it.
     */
    public static final class Columns {
        public static final String SERVICE_ID = "service_id";
        public static final String CID = "cid";
        public static final String TITLE = "title";
        public static final String PARENT_NAME = "parent_name";
        public static final String READING_ALLOWED = "reading_allowed";
        public static final String PRINTING_ALLOWED = "printing_allowed";
        public static final String EXPORT_ALLOWED = "export_allowed";
        public static final String ENABLE_SMART = "enable_smart";
        public static final String BACKGROUND_COLOR = "background_color";
        public static final String MEDIA = "media";
        public static final String IS_RIGHT_TO_LEFT = "is_right_to_left";
        public static final String RATE = "rate";
        public static final String SUPPLEMENT_NAME = "supplement_name";
        public static final String SCHEDULE = "schedule";
        public static final String SUBSCRIBED = "subscribed";
        public static final String COUNTRY_ISO_CODE = "country_iso_code";
        public static final String TITLE_IS_FREE = "title_is_free";
        public static final String TITLE_IS_FAVORITE = "title_is_favorite";
        public static final String LANGUAGE = "language";
        /**
         * Used only as the alias of count(*) in getLanguages and getLanguage, so cursors from
         * those two methods expose the per-language count under this name.
         */
        public static final String COMPUTED_NEWS_COUNT = "news_count";//computed column
        public static final String PARENT_CID = "parent_cid";
        public static final String TYPE = "type";
        public static final String ORDER = "order_num";
        public static final String IS_LANGUAGE_SUPPORTED = "is_language_supported";
        public static final String LANGUAGE_ISO = "language_iso";
    }
    
    /**
     * One string holds the table definition followed by three CREATE INDEX statements, each ending
     * in a semicolon. The composite primary key lets the same cid appear once per service. The
     * favorite, free, TYPE, ORDER and IS_LANGUAGE_SUPPORTED columns may hold NULL.
     */
    public static final String CREATE_TABLE =    "CREATE TABLE " + TABLE_NAME +" ("
               + Columns.SERVICE_ID + " INTEGER NOT NULL,"
               + Columns.CID + " TEXT NOT NULL,"
               + Columns.TITLE + " TEXT NOT NULL,"
               + Columns.PARENT_NAME + " TEXT,"
               + Columns.READING_ALLOWED + " INTEGER NOT NULL,"
               + Columns.PRINTING_ALLOWED + " INTEGER NOT NULL,"
               + Columns.EXPORT_ALLOWED + " INTEGER NOT NULL,"
               + Columns.ENABLE_SMART + " INTEGER NOT NULL,"
               + Columns.BACKGROUND_COLOR + " INTEGER NOT NULL,"
               + Columns.MEDIA + " TEXT NOT NULL,"
               + Columns.IS_RIGHT_TO_LEFT + " INTEGER NOT NULL,"
               + Columns.RATE + " INTEGER NOT NULL,"
               + Columns.SUPPLEMENT_NAME + " TEXT,"
               + Columns.SCHEDULE + " TEXT NOT NULL,"
               + Columns.SUBSCRIBED + " INTEGER NOT NULL,"
               + Columns.COUNTRY_ISO_CODE + " TEXT NOT NULL,"
               + Columns.TITLE_IS_FREE + " INTEGER,"
               + Columns.TITLE_IS_FAVORITE + " INTEGER,"
               + Columns.LANGUAGE + " TEXT NOT NULL,"
               + Columns.PARENT_CID + " TEXT,"
               + Columns.TYPE + " INTEGER,"
               + Columns.ORDER + " INTEGER,"
               + Columns.IS_LANGUAGE_SUPPORTED + " INTEGER,"
               + Columns.LANGUAGE_ISO + " TEXT NOT NULL,"
               + "CONSTRAINT primary_key_constraint PRIMARY KEY (" + Columns.SERVICE_ID + "," + Columns.CID + ")"
               + ");"

               + "CREATE INDEX idx_by_language_iso ON " + TABLE_NAME + "(" + Columns.LANGUAGE + ");"
               + "CREATE INDEX idx_by_parent_cid ON " + TABLE_NAME + "(" + Columns.PARENT_CID + ");"
               + "CREATE INDEX idx_by_country_iso_code_on_newspapers ON " + TABLE_NAME + "(" + Columns.COUNTRY_ISO_CODE + ");";

    /**
     * Runs the batch inside one transaction. setTransactionSuccessful is reached only if the whole
     * list was processed without an exception, so endTransaction in finally either commits every
     * row, including the country links, or rolls all of them back. The database is closed after
     * the transaction ends, and nothing is written if getDatabase returns null.
     */
    public void insertNewspapers(List<Newspaper> newspapers) {

        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                insertNewspapers(db, newspapers);

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            DataStorageHelper.closeDatabase();
        }
    }

    /**
     * Writes one row per newspaper on the caller's handle without starting a transaction, so the
     * caller decides atomicity. A single ContentValues is cleared for each item so that no value
     * carries over. ContentValues stores boolean flags such as isFree as 1 or 0. A null language
     * makes getLanguage().getName() throw, which stops the loop partway through the list.
     */
    public void insertNewspapers(SQLiteDatabase db, List<Newspaper> newspapers) {
    	ContentValues values = new ContentValues();
        for (Newspaper newspaper: newspapers) {
            values.clear();
            values.put(Columns.SERVICE_ID, newspaper.getServiceId());
            values.put(Columns.CID, newspaper.getCid());
            values.put(Columns.TITLE, newspaper.getTitle());
            values.put(Columns.PARENT_NAME, newspaper.getParentName());
            values.put(Columns.READING_ALLOWED, newspaper.getReadingAllowed());
            values.put(Columns.PRINTING_ALLOWED, newspaper.getPrintingAllowed());
            values.put(Columns.EXPORT_ALLOWED, newspaper.getExportAllowed());
            values.put(Columns.ENABLE_SMART, newspaper.getEnableSmart());
            values.put(Columns.BACKGROUND_COLOR, newspaper.getBackgroundColor());
            values.put(Columns.MEDIA, newspaper.getMedia());
            values.put(Columns.IS_RIGHT_TO_LEFT, newspaper.getIsRightToLeft());
            values.put(Columns.RATE, newspaper.getRate());
            values.put(Columns.SUPPLEMENT_NAME, newspaper.getSupplementName());
            values.put(Columns.SCHEDULE, newspaper.getSchedule());
            values.put(Columns.SUBSCRIBED, newspaper.getSubscribed());
            values.put(Columns.COUNTRY_ISO_CODE, newspaper.getCountryISOCode());
            values.put(Columns.TITLE_IS_FREE, newspaper.isFree());
            values.put(Columns.TITLE_IS_FAVORITE, newspaper.isFavorite());
            values.put(Columns.LANGUAGE, newspaper.getLanguage().getName());
            values.put(Columns.PARENT_CID, newspaper.getParentCid());
            values.put(Columns.IS_LANGUAGE_SUPPORTED, newspaper.isLanguageSupported());
            values.put(Columns.LANGUAGE_ISO, newspaper.getLanguageIso());
            
            // insert returns -1 instead of throwing when SQLite rejects a row, for example a
            // repeated (service_id, cid) pair. Either way the loop goes on to the relation insert
            // and then the next newspaper.
            db.insert(TABLE_NAME, null, values);
            
            // The same handle is passed on so that the country links can belong to the caller's
            // transaction.
            GApp.sInstance.getNewspapersToCountriesDbAdapter().insert(db, newspaper);
        }
    }

    /**
     * Removes every newspaper of one service outside any transaction. Failures are printed and
     * swallowed, and the database is closed in finally whether or not the delete succeeded.
     */
    public void deleteAll(long serviceId) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db != null) {
            try {
                deleteAll(db, serviceId);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                DataStorageHelper.closeDatabase();
            }
        }
    }

    /**
     * serviceId is a long, so concatenating it yields a plain numeric literal in the WHERE clause.
     * Only this table is touched.
     */
    public void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null);
    }

    /**
     * Returns all newspapers of a service in whatever order SQLite produces, or null if the
     * database is unavailable or the query throws. The database is closed only on failure; on
     * success the open cursor belongs to the caller, who must close it.
     */
    public Cursor getNewspapers(long serviceId) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                cursor = db.query(TABLE_NAME, null, Columns.SERVICE_ID + "=" + serviceId, null, null, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
                DataStorageHelper.closeDatabase();
            }
        }

        return cursor;
    }

    /**
     * The cursor holds at most one row because (service_id, cid) is the primary key. cid is bound
     * as an argument, so its text is matched literally. Returns null under the same conditions as
     * getNewspapers.
     */
    public Cursor getNewspaper(long serviceId, String cid) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                cursor = db.query(TABLE_NAME, null, Columns.SERVICE_ID + "=" + serviceId + " AND " +
                        Columns.CID + "=?", new String[] {cid}, null, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
                DataStorageHelper.closeDatabase();
            }
        }

        return cursor;
    }

    /**
     * COUNT(1) always yields exactly one row, so the count stays 0 only when the table has no
     * matching rows, the database is missing or the query throws. The cursor and the database are
     * both closed in finally.
     */
    public int getNewspapersCount(long serviceId) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        int count = 0;
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT COUNT(1) FROM " + TABLE_NAME + " WHERE " + Columns.SERVICE_ID + "=" + serviceId, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DataStorageHelper.closeDatabase();
            }
        }
        return count;
    }
    
    /**
     * The language argument is compared with LANGUAGE_ISO, not with the LANGUAGE name, so callers
     * pass an ISO code such as one returned by getLanguages. Rows are sorted by TITLE under
     * SQLite's default binary collation, which puts uppercase ASCII letters before lowercase.
     */
    public Cursor getNewspapersByLanguage(long serviceId, String language) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                cursor = db.query(TABLE_NAME, null, Columns.SERVICE_ID + "=" + serviceId + " AND " + 
                        Columns.LANGUAGE_ISO + "=?", new String[] { language }, null, null,
                        Columns.TITLE);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                DataStorageHelper.closeDatabase();
            }
        }

        return cursor;
    }
    
    /**
     * Produces one row per distinct (LANGUAGE, LANGUAGE_ISO) pair, with the number of newspapers
     * under the news_count alias. For example, three English/en rows and one French/fr row give
     * two result rows with counts 3 and 1. The cursor is left open for the caller.
     */
    public Cursor getLanguages(long serviceId) {
        
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                String[] projection = new String[] { Columns.LANGUAGE, Columns.LANGUAGE_ISO,
                        "count(*) " + Columns.COMPUTED_NEWS_COUNT };
                String selection = Columns.SERVICE_ID + "=?";
                // The service id is bound as text. Because service_id has INTEGER affinity, SQLite
                // converts the argument and compares numerically, so this matches the same rows as
                // the concatenated form used in other methods.
                String[] selectionArgs = new String[] { String.format( "%s", serviceId ) };

                String language = Columns.LANGUAGE;
                String isoLanguage = Columns.LANGUAGE_ISO;
                String groupBy = language + "," + isoLanguage;

                cursor = db.query( TABLE_NAME, projection, selection, selectionArgs, groupBy, null, null );
            } catch (Exception ex) {
                ex.printStackTrace();
                DataStorageHelper.closeDatabase();
            }
        }
        return cursor;
    }
    
    /**
     * Counts one service's newspapers whose LANGUAGE_ISO equals language, using the same one-row
     * COUNT handling and cleanup as getNewspapersCount. A code that matches nothing yields 0.
     */
    public int getNewspapersCountByLanguage(long serviceId, String language) {
        int count = 0;
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                String rawQuery = "SELECT COUNT(1) FROM " + TABLE_NAME + " WHERE " + Columns.SERVICE_ID
                        + "=" + serviceId + " AND " + Columns.LANGUAGE_ISO  + "=?";

                cursor = db.rawQuery(rawQuery, new String[] {language});
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DataStorageHelper.closeDatabase();
            }
        }
        return count;
    }

    /**
     * Matches on cid alone with no service filter, so a cid present under several services is
     * updated in all of them. Returns true when at least one row changed. Returns false when
     * nothing matched, the database is missing or the update failed. SQLite errors are logged
     * under the DB helper tag and other exceptions are printed.
     */
    public boolean updateFavorite(String cid, boolean isFavorite) {
        boolean result = false;
        ContentValues values = new ContentValues();
        // Stored as 1 or 0 so that the =1 test in getFavoriteNewspapers finds it.
        values.put(Columns.TITLE_IS_FAVORITE, isFavorite ? 1 : 0);

        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db != null) {
            try {
                int rowCount = db.update(TABLE_NAME, values, Columns.CID + "=?", new String[] { cid });
                result = rowCount > 0;
            }
            catch (SQLiteException e) {
                Log.e("DB helper", "Updating my library item with id = " + cid + " in DB failed", e);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                DataStorageHelper.closeDatabase();
            }
        }
        
        return result;
    }
    
    
    /**
     * Returns rows whose PARENT_CID equals newspaperCid but whose own CID differs, so a title
     * listed as its own parent is left out. For example, with rows A (parent A) and B (parent A),
     * asking for A yields only B. Rows with a NULL PARENT_CID never match. The cursor is left open
     * for the caller.
     */
    public Cursor getSupplements(long serviceId, String newspaperCid) {

        SQLiteDatabase db = DataStorageHelper.getDatabase();
        Cursor cursor = null;

        if (db != null) {
            try {
                cursor = db.query(TABLE_NAME, null, Columns.SERVICE_ID + "=? AND " +
                        Columns.CID + "!=" +  Columns.PARENT_CID + " AND " + Columns.PARENT_CID +"=?",
                        new String[] {String.format("%d", serviceId), newspaperCid}, null, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
                DataStorageHelper.closeDatabase();
            }
        }

        return cursor;
    }
    
    /**
     * Counts the same rows that getSupplements returns and closes the cursor and the database
     * before returning. A result of 0 covers both "no supplements" and any failure.
     */
    public int countSupplements(long serviceId, String newspaperCid) {

        SQLiteDatabase db = DataStorageHelper.getDatabase();
        int count = 0;

        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT COUNT(1) FROM " + TABLE_NAME + " WHERE " + Columns.SERVICE_ID + "=? AND "
                        + Columns.CID + "!=" + Columns.PARENT_CID + " AND " + Columns.PARENT_CID +"=?",
                        new String[] { String.format("%d", serviceId), newspaperCid});
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DataStorageHelper.closeDatabase();
            }
        }
        return count;
    }
    
    /**
     * Matches only rows whose TITLE_IS_FAVORITE is exactly 1, so a NULL in that column counts as
     * not favorite. The cursor is left open for the caller.
     */
    public Cursor getFavoriteNewspapers(long serviceId ) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        Cursor cursor = null;

        if (db != null) {
            try {
                cursor = db.query(TABLE_NAME, null, Columns.SERVICE_ID + "=" + serviceId + " AND " +
                        Columns.TITLE_IS_FAVORITE + "=1", null, null, null, null,null );
            } catch (Exception ex) {
                ex.printStackTrace();
                DataStorageHelper.closeDatabase();
            }
        }

        return cursor;
    }


    /**
     * Filters the Cursor dataset by the value of {@code Columns.TITLE} field which should contain {@code filter} value.
     * Searching is case insensitive
     */
    public Cursor getFilteredByTitle(long serviceId, String filter){
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        Cursor cursor = null;

        if (db != null) {
            try {
                // The filter is wrapped as %filter% and bound, so it can match anywhere in the
                // title. Any % or _ inside it still acts as a LIKE wildcard. SQLite's LIKE ignores
                // case only for ASCII letters, and a null filter becomes the text null through
                // string concatenation.
                cursor = db.query(TABLE_NAME, null, Columns.SERVICE_ID + "=" + serviceId + " AND " +
                        Columns.TITLE + " Like ?", new String[] { "%" + filter + "%" }, null, null, null, null );
            } catch (Exception ex) {
                ex.printStackTrace();
                DataStorageHelper.closeDatabase();
            }
        }

        return cursor;
    }

    /**
     * Get the {@code Columns.LANGUAGE} and newspaper count for the specified {@code Columns.LANGUAGE_ISO}
     */

    public Cursor getLanguage( long serviceId, String iso ) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                String[] projection = new String[]{Columns.LANGUAGE, Columns.LANGUAGE_ISO,
                        "count(*) " + Columns.COMPUTED_NEWS_COUNT};
                String selection = Columns.SERVICE_ID + "=? and " + Columns.LANGUAGE_ISO + "=?";
                String[] selectionArgs = new String[]{String.format("%s", serviceId), String.format("%s", iso)};

                String language = Columns.LANGUAGE;
                String isoLanguage = Columns.LANGUAGE_ISO;
                String groupBy = language + "," + isoLanguage;

                // Since LANGUAGE_ISO is fixed by the selection, grouping leaves one row per
                // LANGUAGE name stored with that code. The cursor is empty when no newspaper of
                // the service uses the code.
                cursor = db.query(TABLE_NAME, projection, selection, selectionArgs, groupBy, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
                DataStorageHelper.closeDatabase();
            }

        }
        return cursor;
    }
}
