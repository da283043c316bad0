/*
 * Reads and writes single columns of the books table, keyed by cid. getBookField queries through
 * queryBooks and returns the named column of the first row, or null. setBookField counts existing
 * rows with countBooks, then updates or inserts inside a transaction.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.access.DatabaseHelper;

import logging.Logger;

public final class BooksDao extends DbQueries {
    public final DatabaseHelper databaseHolder;

    public BooksDao(DatabaseHelper databaseHolder) {
        this.databaseHolder = databaseHolder;
    }

    public final String getBookField(String cid, String field) {
        SQLiteDatabase db = this.databaseHolder.getDatabase();

        // A null cursor, from a null database or a failed query, makes the method return null.
        Cursor cursor = queryBooks(db, "books", (String[])null, "cid = ?", new String[]{cid}, (String)null);
        if (cursor != null) {
            String value = null;

            try {
                // Only the first row is read, even if several rows share the cid.
                if (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(field);
                    value = cursor.getString(columnIndex);
                }
            } catch (Throwable e) {
                // Closes the cursor, attaching any close failure to e, then rethrows.
                kotlin.io.CloseableKt.closeFinally(cursor, e);
                throw e;
            }
            kotlin.io.CloseableKt.closeFinally(cursor, (Throwable)null);

            return value;
        } else {
            return null;
        }
    }

    public final void setBookField(String cid, String field, String value) {
        SQLiteDatabase db = this.databaseHolder.getDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            String[] countArgs = new String[]{cid};
            // countBooks runs on the database obtained from AppContainer, not on this DAO's
            // helper.
            int count = countBooks(countArgs);
            if (count > 1) {
                Logger.Channel channel = Logger.channel;
                channel.tag("BOOK");
                channel.warning("We shouldn't have more than 1 record for the book in the Database");
            }

            String whereClause;
            // With one or more rows, the update sets the field on every row with this cid. With
            // none, a new row is inserted holding only cid and the field.
            if (count > 0) {
                values.put(field, value);
                whereClause = "cid = ?";
                String[] whereArgs = new String[]{cid};
                db.update("books", values, whereClause, whereArgs);
            } else {
                values.put("cid", cid);
                values.put(field, value);
                db.insert("books", (String)null, values);
            }

            // Reached only without an exception; errors are logged, and endTransaction then rolls
            // back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.channel.error(e);
        } finally {
            db.endTransaction();
        }

    }

}
