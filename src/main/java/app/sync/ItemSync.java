package app.sync;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.di4.AppContainer;
import app.library.MyLibraryItem;

/**
 * The expunge rows (table "expunges") kept for a library item, removed with the item.
 */
public final class ItemSync {

    private ItemSync() {
    }

    public static void deleteForItem(MyLibraryItem item) {
        SQLiteDatabase database = AppContainer.instance().dbHelper.getDatabase();
        if (database == null) {
            return;
        }
        try {
            database.delete("expunges", "my_library_item_id = ?", new String[]{String.valueOf(item.rowId)});
        } catch (SQLiteException e) {
            logging.Logger.e(e);
        }
    }
}
