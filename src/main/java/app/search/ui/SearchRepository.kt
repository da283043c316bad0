package app.search.ui

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.access.DatabaseHelper
import app.di4.AppContainer
import app.library.MyLibraryItem
import app.remote.SearchApi
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.createAllFilter

/**
 * The search index of the downloaded library items, kept in the app database: one row an item
 * (its issue code, titles, edition and language) in a full-text table, and the search history
 * (full_text_search_history, written by SearchHistoryRecorder). Offline searches read the stored
 * catalog's titles and the history.
 */
class SearchRepository(val context: Context, private val databaseHelper: DatabaseHelper) {

    @Volatile
    private var tablesReady = false

    /** The app database, with the index tables made on first use. */
    val database: SQLiteDatabase
        get() {
            val db = databaseHelper.getDatabase()
            if (!tablesReady) {
                synchronized(this) {
                    if (!tablesReady) {
                        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS full_text_search USING fts4(item_id, issue_code, title, edition, language)")
                        db.execSQL("CREATE TABLE IF NOT EXISTS full_text_search_history (history_text TEXT PRIMARY KEY, history_time INTEGER)")
                        tablesReady = true
                    }
                }
            }
            return db
        }

    /** Indexes a downloaded item; an item indexed before is replaced. */
    fun addItem(item: MyLibraryItem) {
        val db = database
        db.delete("full_text_search", "item_id = ?", arrayOf(item.rowId.toString()))
        val values = ContentValues()
        values.put("item_id", item.rowId.toString())
        values.put("issue_code", item.issueCode)
        values.put("title", listOfNotNull(item.title, item.displayTitle).distinct().joinToString(" "))
        values.put("edition", item.editionName)
        values.put("language", item.language)
        db.insert("full_text_search", null, values)
    }

    /** Takes a deleted item out of the index. */
    fun remove(item: MyLibraryItem) {
        database.delete("full_text_search", "item_id = ?", arrayOf(item.rowId.toString()))
    }

    /** The stored catalog's publications whose title contains the query. */
    fun searchSources(query: String?): List<CatalogIssue> {
        val filter = createAllFilter()
        filter.searchText = query
        return AppContainer.instance().newspaperDao.getNewspapers(filter, null)
    }

    /** Earlier searches that start with the query, newest first (at most 10). */
    fun suggest(query: String?): List<SearchApi.SearchTerm> {
        val terms = ArrayList<SearchApi.SearchTerm>()
        database.rawQuery(
            "SELECT history_text FROM full_text_search_history WHERE history_text LIKE ? ORDER BY history_time DESC LIMIT 10",
            arrayOf((query ?: "") + "%")
        ).use { cursor ->
            while (cursor.moveToNext()) {
                terms.add(SearchApi.SearchTerm(cursor.getString(0)))
            }
        }
        return terms
    }

    companion object {
        /** Doubles single quotes so the text can stand in a quoted SQL string. */
        @JvmStatic
        fun escape(text: String?): String = text?.replace("'", "''") ?: ""
    }
}
