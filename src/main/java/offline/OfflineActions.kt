package offline

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.DbQueries
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import votes.ActionRecord
import votes.ArticleVote
import votes.VoteRequest
import votes.OfflineRecord

/**
 * The actions done while offline (votes, comments, collection changes, reports), one row each in
 * the offline_actions table, keyed by service, action type and the item acted on.
 */
object OfflineActions {
    private const val TABLE = "offline_actions"
    private const val SELECT_ONE = "select * from $TABLE where service_id=? and action_type=? and action_on_item=?"

    private fun database(): SQLiteDatabase {
        val db = AppContainer.instance().databaseHolder.getDatabase()
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE (action_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "service_id INTEGER NOT NULL, action_type INTEGER NOT NULL, action_on_item TEXT, action_data TEXT)"
        )
        return db
    }

    /** The stored rows of the same service, kind and item as the record, or null. */
    @JvmStatic
    fun query(service: Service?, record: ActionRecord): Cursor? {
        database()
        return DbQueries.rawQuery(SELECT_ONE, arrayOf((service?.id ?: 0L).toString(), record.kind.toString(), record.itemId))
    }

    /** The stored action of the same service, kind and item as the record, or null. */
    @JvmStatic
    fun find(service: Service?, record: ActionRecord): ActionRecord? {
        val cursor = query(service, record) ?: return null
        return cursor.use { if (it.moveToFirst()) readRecord(record.kind, it) else null }
    }

    /** Reads the action of the given kind at the cursor's row: a vote, a report, or a plain record. */
    @JvmStatic
    fun readRecord(kind: Int, cursor: Cursor): ActionRecord = when (kind) {
        0 -> ArticleVote(cursor)
        3 -> VoteRequest().also { it.read(cursor) }
        else -> OfflineRecord(kind, cursor)
    }

    /** Stores a new action; returns its row id. */
    @JvmStatic
    fun insert(service: Service?, record: ActionRecord): Long {
        val values = ContentValues()
        values.put("service_id", service?.id ?: 0L)
        values.put("action_type", record.kind)
        values.put("action_on_item", record.itemId)
        values.put("action_data", record.data.toString())
        record.actionId = database().insert(TABLE, null, values)
        return record.actionId
    }

    /** Replaces the data of the stored action [actionId]; returns that id. */
    @JvmStatic
    fun update(record: ActionRecord, actionId: Long): Long {
        val values = ContentValues()
        values.put("action_on_item", record.itemId)
        values.put("action_data", record.data.toString())
        database().update(TABLE, values, "action_id=?", arrayOf(actionId.toString()))
        record.actionId = actionId
        return actionId
    }

    @JvmStatic
    fun update(service: Service?, record: ActionRecord, actionId: Long): Long = update(record, actionId)

    /** Drops the stored action [actionId] of the service. */
    @JvmStatic
    fun delete(service: Service?, actionId: Long) {
        database().delete(TABLE, "service_id=? and action_id=?", arrayOf((service?.id ?: 0L).toString(), actionId.toString()))
    }
}
