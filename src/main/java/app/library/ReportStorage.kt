package app.library

import android.database.sqlite.SQLiteDatabase
import app.di4.AppContainer
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The issue open stats (table "my_library_stats": issue_id, open_time as yyyy-MM-dd HH:mm, reported 0/1),
 * as MyLibraryItem records them when an issue is first read past page 1.
 */
object ReportStorage {

    private fun database(): SQLiteDatabase? = AppContainer.instance().dbHelper.getDatabase()

    /** The open time of the first row for the issue, or null when there is none or it can't be parsed. */
    @JvmStatic
    fun getOpenDate(issueId: String?): Date? {
        val db = database() ?: return null
        if (issueId == null) return null
        try {
            db.query("my_library_stats", arrayOf("open_time"), "issue_id=?", arrayOf(issueId), null, null, null)
                .use { cursor ->
                    if (!cursor.moveToFirst()) return null
                    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(cursor.getString(0))
                }
        } catch (e: Exception) {
            Logger.e(e)
            return null
        }
    }

    @JvmStatic
    fun getOpenStat(issueId: String?): Date? = getOpenDate(issueId)

    @JvmStatic
    fun dateFromIssueCode(issueCode: String?): Date? = getOpenDate(issueCode)

    /** Removes the issue's rows already reported; unreported opens stay. */
    @JvmStatic
    fun deleteReport(issueId: String) {
        delete("issue_id=? AND reported=1", issueId)
    }

    /** Removes every row of the issue (the item was deleted). */
    @JvmStatic
    fun deleteForItem(issueId: String?) {
        if (issueId != null) delete("issue_id=?", issueId)
    }

    private fun delete(selection: String, issueId: String) {
        val db = database() ?: return
        try {
            db.delete("my_library_stats", selection, arrayOf(issueId))
        } catch (e: Exception) {
            Logger.e(e)
        }
    }
}
