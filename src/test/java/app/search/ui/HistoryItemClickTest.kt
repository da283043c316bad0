/*
 * Checks that tapping a bound search-history row puts its text back into the search view's query
 * and reports one history-term click to the analytics trackers. A recording listener is added to
 * the shared tracker list for the test. @After removes that listener and deletes the history row
 * with the test text from the search index database. Both live in the app container and outlive
 * the test.
 */
package app.search.ui

import analytics3.ReaderEventListener
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.search.SearchView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job "Search history": a tap on a history row runs its query again and the trackers get the history term click. */
@RunWith(RobolectricTestRunner::class)
class HistoryItemClickTest {
    private val events = ArrayList<String>()
    /**
     * Each callback is stored as a label, so the assertion checks both how many events arrived and
     * their order.
     */
    private val recorder = object : ReaderEventListener {
        override fun onSearchHistoryTermClicked() { events.add("history term") }
    }

    @After
    fun removeRecorder() {
        AppContainer.instance().analyticsManager().trackers.remove(recorder)
        AppContainer.instance().getSearchIndex().database.delete("full_text_search_history",
            "history_text=?", arrayOf("hic times"))
    }

    @Test
    fun historyRowRunsItsQuery() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppContainer.instance().analyticsManager().trackers.add(recorder)
        val searchView = SearchView(activity, null)
        val row = HistoryItem2(searchView.suggestionAdapter as SearchAdapter, HistoryItem("hic times"), SearchAdapter.ItemType.History)
        row.bindView(null).performClick()
        assertEquals("hic times", searchView.query)
        assertEquals(listOf("history term"), events)
    }
}
