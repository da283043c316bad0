/*
 * Maintains the newspaper_supplement table, which links a service id to pairs of cid and
 * parent_cid. Rows are added one at a time through insert or in bulk through insertAll, and
 * deleteByServiceId removes every row of one service.
 */
package app.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.text.TextUtils2;

import logging.Logger;

import java.util.List;

public final class NewspaperSupplementTable {
    public static final String[] SUPPLEMENT_INDEXES = {
            "CREATE INDEX newspaper_supplement_idx_by_service_id ON newspaper_supplement(service_id);",
            "CREATE INDEX newspaper_supplement_idx_by_cid ON newspaper_supplement(cid);",
            "CREATE INDEX newspaper_supplement_idx_by_parent_cid ON newspaper_supplement(parent_cid);",
    };

    public static void deleteByServiceId(long serviceId, SQLiteDatabase database) {
        // The where clause is built by appending the number to the text, so no selection arguments
        // are needed. A serviceId with no rows deletes nothing.
        database.delete("newspaper_supplement", TextUtils2.concatLong("service_id=", serviceId), null);
    }

    public static void insert(SQLiteDatabase database, long serviceId, String parentCid, String cid) {
        final ContentValues map = new ContentValues();
        map.put("cid", cid);
        map.put("parent_cid", parentCid);
        map.put("service_id", serviceId);

        // Insert failures are logged and swallowed, so one bad row does not stop the caller.
        try {
            database.insert("newspaper_supplement", null, map);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static void insertAll(SQLiteDatabase database, String parentCid, long serviceId, List cids) {
        // InsertHelper compiles the insert once and reuses it for each element of cids. An empty
        // list inserts nothing.
        final DatabaseUtils.InsertHelper i = new DatabaseUtils.InsertHelper(database, "newspaper_supplement");

        final int serviceColumnId = i.getColumnIndex("service_id");
        final int parentCidColumnId = i.getColumnIndex("parent_cid");
        final int cidColumnId = i.getColumnIndex("cid");

        try {
            for (String cid : (List<String>)cids) {
                // prepareForInsert resets the bindings, so each row starts clean before its three
                // values are bound and executed.
                i.prepareForInsert();

                i.bind(serviceColumnId, serviceId);
                i.bind(parentCidColumnId, cid);
                i.bind(cidColumnId, parentCid);

                i.execute();
            }
        } finally {
            // Closing in finally releases the compiled statement even when a bind or execute
            // throws.
            i.close();
        }
    }
}
