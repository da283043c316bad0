/*
 * Reads and deletes the rows of the "pages" table that belong to one library item, matched by the
 * item's rowId in my_library_item_id. Both methods get the database from AppContainer. An index on
 * that column backs these lookups.
 */
package app.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.library.MyLibraryItem;

import app.di4.AppContainer;

import app.database.DbQueries;

public final class PageTable extends DbQueries {
    static final String FIELD_PAGE_NUMBER = "page_number";
    private static final String TABLE_NAME = "pages";
    /**
     * This expands to the single statement "CREATE INDEX pages_idx_by_my_library_item_id ON
     * pages(my_library_item_id);".
     */
    public static final String[] INDEX_STATEMENTS = {"CREATE INDEX " + TABLE_NAME + "_idx_by_my_library_item_id ON " + TABLE_NAME + "(my_library_item_id);"};

    public static Cursor queryForItem(MyLibraryItem myLibraryItem) {
        // The rowId is passed as a bound "?" argument. The columns requested are "DISTINCT
        // page_number" and "*", and FIELD_PAGE_NUMBER is handed to queryBooks as its final
        // argument.
        return queryBooks(AppContainer.instance().networkConfig.getDatabase(), TABLE_NAME, new String[]{"DISTINCT page_number", "*"}, "my_library_item_id = ?", new String[]{String.valueOf(myLibraryItem.rowId)}, FIELD_PAGE_NUMBER);
    }

    public static void deleteForItem(MyLibraryItem myLibraryItem) {
        SQLiteDatabase database = AppContainer.instance().networkConfig.getDatabase();
        // Nothing is deleted when no database is available. SQLite failures go to logging.Logger.DEFAULT
        // instead of reaching the caller.
        if (database == null) {
            return;
        }
        try {
            // Here the rowId is concatenated into the where clause instead of bound, so no
            // selection arguments are passed.
            database.delete(TABLE_NAME, "my_library_item_id = " + myLibraryItem.rowId, null);
        } catch (SQLiteException e) {
            logging.Logger.e(e);
        }
    }
}
