package votes;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One row of the offline_actions table: an action done while offline (a vote, a comment, a
 * collection change, a report), kept until it can be sent. actionId is the row id, getKind() the
 * action_type, getItemId() the action_on_item and data the action_data JSON.
 */
public abstract class ActionRecord {
    public long actionId;
    public JsonObject data = new JsonObject();

    public abstract String getItemId();

    public abstract int getKind();

    /** Takes the row id and the data of the cursor's offline_actions row. */
    public void read(Cursor cursor) {
        actionId = cursor.getLong(cursor.getColumnIndexOrThrow("action_id"));
        String json = cursor.getString(cursor.getColumnIndexOrThrow("action_data"));
        data = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }
}
