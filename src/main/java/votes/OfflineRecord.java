package votes;

import android.database.Cursor;

/** An offline action read back from its offline_actions row. */
public class OfflineRecord extends VoteRecord {
    public final long serviceId;

    public OfflineRecord(int kind, Cursor cursor) {
        super(kind);
        this.serviceId = cursor.getLong(cursor.getColumnIndexOrThrow("service_id"));
        read(cursor);
    }
}
