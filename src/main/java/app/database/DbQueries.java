/*
 * Shared query helpers for the DAOs, each timing its query and logging any that takes over 100 ms
 * along with its table or SQL and arguments. queryBooks queries a given database, rawQuery runs
 * raw SQL on the database from AppContainer, and countBooks counts books rows through rawQuery.
 * Failures are logged and become null cursors or a zero count instead of exceptions.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Arrays;

import app.di4.AppContainer;

import logging.Logger;

public abstract class DbQueries {

    /**
     * Queries whatever table is passed; the caller must close the returned cursor.
     */
    public static Cursor queryBooks(SQLiteDatabase db, String table, String[] columns,
                     String selection, String[] selectionArgs, String orderBy) {
        long startTime = System.currentTimeMillis();
        // A null database returns null before any timing is logged.
        if (db == null) {
            return null;
        } else {
            Cursor cursor = null;
            try {
                cursor = db.query(table, columns, selection, selectionArgs, (String)null, (String)null, orderBy);
                return cursor;
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                // finally runs whether the query returned or threw, so slow failing queries are
                // logged too; for example, 150 ms is logged and exactly 100 ms is not.
                long timeDiffMs = System.currentTimeMillis() - startTime;
                if (timeDiffMs > 100L) {
                    Logger.Channel channel = Logger.channel;
                    channel.tag("SQL QUERY");
                    channel.info("Took: " + timeDiffMs + "ms\n from " + table + " where " + selection + "\nParams: " + Arrays.toString(selectionArgs));
                }
            }
            // Reached only after an exception, when cursor is still null.
            return cursor;
        }
    }

    public static Cursor rawQuery(String query, String[] args) {
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = AppContainer.instance().databaseHolder.getDatabase();
        if (db == null) {
            return null;
        } else {
            try {
                return db.rawQuery(query, args);
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                long timeMs = System.currentTimeMillis() - startTime;
                if (timeMs > 100L) {
                    Logger.Channel channel = Logger.channel;
                    channel.tag("SQL QUERY");
                    channel.info("Took: " + timeMs + "ms\n" + query + "\nParams: " + Arrays.toString(args));
                }

            }

            return null;
        }
    }

    public static int countBooks(String[] args) {
        int count = 0;
        Cursor cursor = null;

        try {
            StringBuilder sql = new StringBuilder("SELECT COUNT(1) FROM books");
            // The tested string is a non-empty constant, so the WHERE clause is always added and
            // args must hold exactly one cid.
            if (!TextUtils.isEmpty("cid = ?")) {
                sql.append(" WHERE cid = ?");
            }

            cursor = rawQuery(sql.toString(), args);
            if (cursor != null && cursor.moveToFirst()) {
                // A null cursor or an empty result leaves count at 0, so 0 also covers a failed
                // query.
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }
}
