/*
 * Deletes recent-order rows by service_id and holds the index statement on cid.
 */
package data.recent;

import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

public final class RecentOrdersDao {

    public static void deleteByServiceId(long serviceId, SQLiteDatabase db) {
        try {
            // serviceId is bound as a string argument; any exception is logged and dropped, so the
            // caller sees nothing.
            db.delete("my_library_recent_orders", "service_id=?", new String[]{String.valueOf(serviceId)});
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static final String[] indexStatements = {
        "CREATE INDEX my_library_recent_orders_idx_by_cid ON my_library_recent_orders(cid);"
    };
}
