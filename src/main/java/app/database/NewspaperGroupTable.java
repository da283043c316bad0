/*
 * Stores cached catalog group records in the newspaper_group table and reads them back. insert
 * writes one CacheRecord as a row, with its page list serialized to JSON in the cids column.
 * fromCursor turns a query cursor back into records by reading the same four columns. The index
 * statements are exposed for schema setup, and inserts go through the database held by the
 * DatabaseHelper.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.access.DatabaseHelper;

import catalog.CacheRecord;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class NewspaperGroupTable extends DbQueries {
    public static final String[] GROUP_INDEXES = {
            "CREATE INDEX newspaper_group_idx_by_service_id ON newspaper_group(service_id);",
            "CREATE INDEX newspaper_group_idx_by_name ON newspaper_group(name);",
    };

    public final DatabaseHelper database;

    public NewspaperGroupTable(DatabaseHelper databaseHelper) {
        super();

        this.database = databaseHelper;
    }

    // Rows without cids are left out of the result.
    public static ArrayList fromCursor(Cursor cursor) {
        ArrayList result = new ArrayList();
        if (cursor != null) {
            try {
                // Column indexes are looked up once by name before the loop. The names pair with
                // insert, so service_id maps to timestamp, min_items to version and name to path.
                int versionIndex = cursor.getColumnIndex("service_id");
                int serviceIdIndex = cursor.getColumnIndex("min_items");
                int nameIndex = cursor.getColumnIndex("name");
                int pagesIndex = cursor.getColumnIndex("cids");

                while (cursor.moveToNext()) {
                    CacheRecord record = new CacheRecord();
                    record.timestamp = cursor.getLong(versionIndex);
                    record.version = cursor.getInt(serviceIdIndex);
                    record.path = cursor.getString(nameIndex);

                    String pages = cursor.getString(pagesIndex);
                    if (!TextUtils.isEmpty(pages)) {
                        Gson gson = new Gson();
                        // The JSON is parsed as a plain List, so element types are whatever Gson
                        // chooses for the JSON values. A row whose list parses as null or empty is
                        // also dropped.
                        record.pages = gson.fromJson(pages, List.class);
                        if(record.pages != null && !record.pages.isEmpty()) {
                            result.add(record);
                        }
                    }
                }

            } finally {
                // The cursor is closed in finally, even if parsing throws, so callers must not use
                // it after this returns.
                cursor.close();
            }
        }

        return result;
    }

    public final void insert(final CacheRecord value) {
        final ContentValues cv = new ContentValues();

        cv.put("service_id", value.timestamp);
        cv.put("min_items", value.version);
        cv.put("name", value.path);

        final Gson pagesGson = new Gson();
        // Gson turns a null list into the JSON text null. fromCursor later parses that back to
        // null and skips the row.
        cv.put("cids", pagesGson.toJson(value.pages));

        final SQLiteDatabase db = database.getDatabase();

        db.insert("newspaper_group", null, cv);
    }
}
