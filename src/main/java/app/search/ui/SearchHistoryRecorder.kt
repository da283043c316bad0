/*
 * Stores each search in a history table, then passes it to the library screen on the UI thread.
 * record writes a row with the query text and the current time, and it logs and swallows any
 * database failure. Only after that does it notify the listener. The listener must be a
 * MultiCallback whose holder is a MyLibraryFragment.
 */
package app.search.ui

import app.di4.AppContainer
import app.dispatch2.MultiCallback
import app.subscriptions.ActionRunnable
import app.ui4.MyLibraryFragment
import logging.Logger
import search.SearchQuery
import app.search.ui.SearchRepository as SearchIndex

class SearchHistoryRecorder {

    var listener: Listener? = null

    fun record(query: SearchQuery) {
        val repo = AppContainer.instance().getSearchIndex()
        val text = query.text
        val currentTimeMillis = System.currentTimeMillis()
        // With REPLACE INTO, a row that clashes on a unique key overwrites the old one instead of
        // failing. The text goes through escape before it is put inside the quoted SQL literal.
        val sql = "REPLACE INTO full_text_search_history(history_text, history_time) VALUES('" +
            SearchIndex.escape(text) + "', " + currentTimeMillis + ");"
        try {
            repo.database.execSQL(sql)
        } catch (e: Throwable) {
            Logger.error(e)
        }
        val currentListener = listener
        if (currentListener != null) {
            // These casts throw ClassCastException if the listener is any other type. When
            // flowRouter or its activity is null, nothing is posted.
            val owner = (currentListener as MultiCallback).holder as MyLibraryFragment
            val fragment = owner.flowRouter
            if (fragment != null) {
                val activity = fragment.activity
                if (activity != null) {
                    activity.runOnUiThread(ActionRunnable(1, fragment, query))
                }
            }
        }
    }

    interface Listener
}
