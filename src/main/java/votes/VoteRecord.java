package votes;

import android.database.Cursor;

/** An offline action on one object (an article, a post, a collection), of a fixed kind. */
public class VoteRecord extends ActionRecord {
    public String objectId;
    private final int kind;

    public VoteRecord(int kind) {
        this.kind = kind;
    }

    @Override
    public String getItemId() {
        return objectId;
    }

    @Override
    public void read(Cursor cursor) {
        super.read(cursor);
        objectId = cursor.getString(cursor.getColumnIndexOrThrow("action_on_item"));
    }

    @Override
    public int getKind() {
        return kind;
    }
}
